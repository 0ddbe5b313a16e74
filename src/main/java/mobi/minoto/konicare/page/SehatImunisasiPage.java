/*
 * Builds a form for up to five children, each with a name field and a birth-date picker, and turns
 * the filled rows into ImunisasiModel objects for whoever registered as listener. The plus and
 * minus buttons add or remove the last row. They keep three things in step: the row views in
 * layListAnak, the counter jmlhAnak and the list tgllhrData. Rows are found again by string tags
 * that end in the row number (1 to n), and list index i always belongs to row i+1. The result
 * button checks every row, shows a dialog for the first kind of gap it finds, and calls the
 * listener only when every row has a name and a date.
 */
package mobi.minoto.konicare.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.model.ImunisasiModel;
import mobi.minoto.konicare.utils.HitungUmur;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.konicare.utils.UrutCounter;
import mobi.minoto.konicare.view.DatePickerFragment;

public class SehatImunisasiPage extends Fragment implements View.OnClickListener{

    View view;
    RelativeLayout btnHasil;
    TextView tvLihatHasil;
    TextView tvJmlhAnak;

    /**
     * These row fields, together with itemAnak and layBtnTgl, are reassigned each time a row is
     * added, so they only ever point at the newest row; older rows are reached with
     * findViewWithTag.
     */
    TextView tvAnakTitle;
    TextView tvAnakTgl;
    EditText etAnakNama;

    /**
     * Number of child rows on screen, kept between 0 and 5 by the plus and minus branches; it is
     * also the tag suffix of the newest row.
     */
    int jmlhAnak;
    RelativeLayout layBtnPlus;
    RelativeLayout layBtnMinus;

    RelativeLayout layBtnTgl;

    LinearLayout layListAnak;

    View itemAnak;
    DatePickerFragment datePickerFragment;
    /**
     * Overwritten with the current date on every date-button tap, just before the picker is built,
     * so the initial zeros are never passed on.
     */
    int year = 0;
    int month = 0;
    int day = 0;

    RelativeLayout layHeader;
    RelativeLayout layParent;

    Typeface fontMusso;
    Typeface fontProximaNova_italic;

    /**
     * One stored birth date per row, in row order; the plus branch appends, the minus branch
     * removes the last entry, and the picker callback overwrites an entry in place.
     */
    List<String> tgllhrData = new ArrayList<String>();

    /**
     * Rebuilt from scratch on each result tap and handed to the listener as the same list object.
     */
    ArrayList<ImunisasiModel> arrayData = new ArrayList<>();

    /****************start interface listener************/
    public interface MyOnclickSehatImunisasiPage {

        void onItemSehatImunisasiPageClickedListener(int id, ArrayList<ImunisasiModel> data);

    }
    /**
     * Must be registered before a valid result tap, because the send branch calls it directly.
     */
    MyOnclickSehatImunisasiPage listener;
    public void registerForListener(MyOnclickSehatImunisasiPage listener) {
        this.listener = listener;
    }
    /*****************end interface listener************/

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent; the fragment machinery attaches the returned view.
        view = inflater.inflate(R.layout.imunisasipage, null);

        fontMusso = Typeface.createFromAsset(getActivity().getAssets(), "Museo_Slab_500.ttf");
        fontProximaNova_italic = Typeface.createFromAsset(getActivity().getAssets(), "ProximaNova-RegItalic.ttf");

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setTypeface(fontMusso);
        TextView tvjmlhAnak = (TextView) view.findViewById(R.id.tv_jmlhAnak);
        tvjmlhAnak.setTypeface(fontMusso);
        tvJmlhAnak = (TextView) view.findViewById(R.id.tv_counter);
        tvJmlhAnak.setTypeface(fontMusso);

        btnHasil = (RelativeLayout) view.findViewById(R.id.btn_lihatHasil);
        btnHasil.setOnClickListener(this);
        tvLihatHasil = (TextView) view.findViewById(R.id.tvLihatHasil);
        tvLihatHasil.setTypeface(fontMusso);

        layBtnPlus = (RelativeLayout) view.findViewById(R.id.lay_btnplus);
        layBtnPlus.setOnClickListener(this);

        layBtnMinus = (RelativeLayout) view.findViewById(R.id.lay_btnminus);
        layBtnMinus.setOnClickListener(this);

        layListAnak = (LinearLayout)view.findViewById(R.id.lay_hasilCount);

        layHeader = (RelativeLayout)view.findViewById(R.id.lay_header);
        layParent = (RelativeLayout)view.findViewById(R.id.lay_parent);
        // Moves the header to the top of its parent's drawing order, and the parent is invalidated
        // so it is redrawn in the new order.
        layHeader.bringToFront();
        layParent.invalidate();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.lay_btnplus:
                // Caps the form at five rows; the sixth tap only shows the limit dialog and
                // changes nothing.
                if(jmlhAnak < 5){
                    jmlhAnak++;
                    tvJmlhAnak.setText(""+jmlhAnak);
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    itemAnak = inflater.inflate(R.layout.itemimunisasianak, null);
                    // Tag scheme per row n: "itemAnak"+n on the row, "nama"+n on the name field,
                    // "bdate"+n on the date text, and plain n on the date button.
                    itemAnak.setTag("itemAnak" + jmlhAnak);

                    tvAnakTitle = (TextView)itemAnak.findViewById(R.id.tv_anakTitle);
                    tvAnakTitle.setTypeface(fontMusso);

                    etAnakNama = (EditText)itemAnak.findViewById(R.id.et_NamaAnak);
                    etAnakNama.setTypeface(fontProximaNova_italic);

                    tvAnakTgl = (TextView)itemAnak.findViewById(R.id.tv_tglLahirAnak);
                    tvAnakTgl.setTypeface(fontProximaNova_italic);

                    etAnakNama.setTag("nama"+jmlhAnak);
                    tvAnakTgl.setTag("bdate"+jmlhAnak);

                    layBtnTgl = (RelativeLayout)itemAnak.findViewById(R.id.lay_tglLahirAnak);
                    // Only the bare number is stored, so the callback can both build "bdate"+n and
                    // parse the tag as an int.
                    layBtnTgl.setTag(""+jmlhAnak);
                    layBtnTgl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            MyLogShow.e("Tag =",""+v.getTag());

                            final Calendar c = Calendar.getInstance();
                            year = c.get(Calendar.YEAR);
                            month = c.get(Calendar.MONTH);
                            day = c.get(Calendar.DAY_OF_MONTH);

                            // Opens the picker with today's year, month and day; the month comes
                            // straight from Calendar and is zero-based.
                            datePickerFragment = new DatePickerFragment(year, month, day);
                            datePickerFragment.show(getFragmentManager(), "datepicker");

                            datePickerFragment.setListener(new DatePickerFragment.onDateInterFace() {
                                @Override
                                public void onDateListener(String valueClicked, String toValue) {
                                    // v is the tapped date button, not the field that was last
                                    // assigned, so each row updates its own date text even after
                                    // more rows were added.
                                    TextView tv = (TextView)layListAnak.findViewWithTag("bdate"+v.getTag());
                                    tv.setText(valueClicked);
                                    // Example: a tap on the second row's button has tag "2", so
                                    // pos is 1; valueClicked goes on screen and toValue goes into
                                    // tgllhrData[1].
                                    int vTag = Integer.parseInt(""+v.getTag());
                                    int pos = vTag-1;
                                    MyLogShow.e("pos",""+pos);
                                    // set() rather than add(), because the plus branch already
                                    // reserved this slot.
                                    tgllhrData.set(pos, toValue);
                                    MyLogShow.e("simpen tgl",""+pos+" = "+tgllhrData.get(pos));
                                }
                            });
                        }
                    });

                    UrutCounter urutCounter = new UrutCounter();
                    String urutStr = urutCounter.UrutIntToString(""+jmlhAnak);
                    tvAnakTitle.setText("- Anak "+urutStr+" -");

                    // Reserves this row's slot so the picker callback can set it; the value stays
                    // until a date is picked.
                    tgllhrData.add("0000-00-00");

                    layListAnak.addView(itemAnak);

                }else{
                    //gkmampu tambah
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                    // set title
                    alertDialogBuilder.setTitle("Sehat Imunisasi");

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("Maksimum jumlah anak adalah 5")
                            .setCancelable(true )
                            .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.dismiss();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();

                }
                break;

            case R.id.lay_btnminus:

                // Only the newest row is removed, which keeps the tags numbered 1..n without gaps.
                if(jmlhAnak > 0){
                    int posData = jmlhAnak-1;

                    // Example: with 3 rows, posData is 2, the view tagged "itemAnak3" is removed
                    // and tgllhrData loses index 2.
                    layListAnak.removeView(layListAnak.findViewWithTag("itemAnak" + jmlhAnak));

                    // Removal by int index; posData is taken before the decrement, so the index
                    // matches the removed row.
                    tgllhrData.remove(posData);

                    jmlhAnak--;
                    tvJmlhAnak.setText(""+jmlhAnak);

                }else{
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                    // set title
                    alertDialogBuilder.setTitle("Sehat Imunisasi");

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("Tambahkan jumlah anak terlebih dahulu")
                            .setCancelable(true )
                            .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.dismiss();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
                break;

            case R.id.btn_lihatHasil:
                // Cleared first so repeated taps do not pile up models from earlier attempts.
                arrayData.clear();
                int namaKosong=0;
                int tglKosong=0;
                if(layListAnak.getChildCount() == 0){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                    // set title
                    alertDialogBuilder.setTitle("Sehat Imunisasi");

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("Jumlah anak tidak boleh kosong!")
                            .setCancelable(true )
                            .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.dismiss();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }else{
                    //have children list
                    for(int i=0;i<layListAnak.getChildCount();i++) {

                        // The model and the age from HitungUmur are computed for every row before
                        // validation, including rows whose stored date is still the initial value.
                        ImunisasiModel model = new ImunisasiModel();

                        HitungUmur hitung = new HitungUmur();
                        String umur = hitung.HitungUmur(tgllhrData.get(i));
                        model.setUmur(umur);
                        model.setTglLahirYYYYDDMM(tgllhrData.get(i));

                        // The displayed date text and the stored toValue string are kept
                        // separately on the model.
                        model.setTglLahir(((TextView) layListAnak.findViewWithTag("bdate" + (i + 1))).getText().toString());

                        String nama = ((EditText) layListAnak.findViewWithTag("nama" + (i + 1))).getText().toString();
                        String tglBdate = ((TextView) layListAnak.findViewWithTag("bdate" + (i + 1))).getText().toString();
                        // The name is checked first; a row with an empty name is counted only in
                        // namaKosong, and its date is not checked. A row joins arrayData only when
                        // both its name and its date text are non-empty.
                        if(nama.equalsIgnoreCase("")){
                            namaKosong++;
                        }else{
                            if(tglBdate.equalsIgnoreCase("")) {
                                tglKosong++;
                            }else{
                                model.setNama("" + nama);
                                arrayData.add(model);
                            }
                        }
                    }
                    // An empty name takes precedence over an empty date in the dialog shown. In
                    // either error case arrayData may hold some valid rows, but nothing is sent.
                    if(namaKosong > 0){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                        // set title
                        alertDialogBuilder.setTitle("Sehat Imunisasi");

                        // set dialog message
                        alertDialogBuilder
                                .setMessage("Nama anak tidak boleh kosong...")
                                .setCancelable(true )
                                .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.dismiss();
                                    }
                                });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();
                    }else if(tglKosong > 0){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                        // set title
                        alertDialogBuilder.setTitle("Sehat Imunisasi");

                        // set dialog message
                        alertDialogBuilder
                                .setMessage("Tanggal lahir tidak boleh kosong...")
                                .setCancelable(true )
                                .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.dismiss();
                                    }
                                });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();

                    }else{
                        //send data
                        listener.onItemSehatImunisasiPageClickedListener(v.getId(), arrayData);
                    }
                }
                break;
        }
    }
}
