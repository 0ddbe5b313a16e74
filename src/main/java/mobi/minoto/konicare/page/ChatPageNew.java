/*
 * Builds a customer-service question screen with a form for a subject and a question, and an inbox
 * of earlier questions and their answers. onCreateView makes sure the local notification table
 * exists, loads the fonts, wires the send button and then calls listMessage, which posts to the
 * chat-list endpoint and inflates one row per returned chat into layInbox. Each row's views get
 * tags built from the chat id, so a header's click handler can find its answer pane and icon again
 * through layInbox.findViewWithTag. Tapping an orange header also calls readMessage and tells the
 * shared listener. onClick checks both fields before posting the question.
 */
package mobi.minoto.konicare.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.db.MessageDAO;
import mobi.minoto.konicare.model.MssgModel;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatPageNew extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; hideSoftKeyboard takes its window token, so that method
     * needs onCreateView to have run first.
     */
    View view;
    private MessageDAO messageDAO;
    EditText etSubject, etPertanyaan;
    RelativeLayout btnSend, laySubHeader, layHeader, layJawaban, layParent;
    LinearLayout layInbox;
    Typeface fontMusso, fontProximaNova_regular,
            fontProximaNova_regitalic;
    TextView tvPertanyaan, tvJawaban;
    ImageView ivIcon;

    boolean read = false;
    String rslt = "";

    Context _context;
    /**
     * Holds is_read of the row parsed last, so after listMessage's loop every header's click
     * handler logs that one shared value, not the tapped row's.
     */
    int isRead;
    int unread = 0;
    /**
     * The count passed to the constructor; apart from being stored here it is only logged in
     * onCreateView.
     */
    int jmlhMsg;
    SQLiteDatabase db;

    public ChatPageNew(int jmlhNotif) {
        jmlhMsg = jmlhNotif;
    }

    /**
     * Callback a host implements to hear that a chat was opened while still unread; the handler
     * passes R.id.layHeader, not the chat id.
     */
    public interface MyOnclickChatPageNew {
        void onItemChatPageNewClickedListener(int id);
    }

    /**
     * Static, so one listener is shared by every instance, and registerForListener on any instance
     * replaces it for all of them.
     */
    static MyOnclickChatPageNew listener;

    public void registerForListener(MyOnclickChatPageNew listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.chat_page_new, null);

        // Opens or creates the NOTIFICATION database each time the view is built. The table is
        // created only if it does not exist yet, and the handle is closed again.
        db = getActivity().openOrCreateDatabase("NOTIFICATION", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS notification(id integer primary key autoincrement not null, idlain VARCHAR,pagetype VARCHAR,notiftext VARCHAR);");
        db.close();

        // Fonts are kept in fields because the row views built later in listMessage's callback use
        // the regular one.
        fontMusso = Typeface.createFromAsset(getActivity().getAssets(), "Museo_Slab_500.ttf");
        fontProximaNova_regular = Typeface.createFromAsset(getActivity().getAssets(), "ProximaNova-Regular.ttf");
        fontProximaNova_regitalic = Typeface.createFromAsset(getActivity().getAssets(), "ProximaNova-RegItalic.ttf");

        ((TextView) view.findViewById(R.id.tv_title)).setTypeface(fontMusso);
        ((TextView) view.findViewById(R.id.tvSubject)).setTypeface(fontMusso);
        ((TextView) view.findViewById(R.id.tvPertanyaan)).setTypeface(fontMusso);
        ((TextView) view.findViewById(R.id.tvTerjawab)).setTypeface(fontMusso);

        etSubject = (EditText) view.findViewById(R.id.etSubject);
        etSubject.setTypeface(fontProximaNova_regitalic);
        etPertanyaan = (EditText) view.findViewById(R.id.etPertanyaan);
        etPertanyaan.setTypeface(fontProximaNova_regitalic);
        btnSend = (RelativeLayout) view.findViewById(R.id.btnSend);
        TextView tvBtnSend = (TextView) view.findViewById(R.id.tvbtnSend);
        tvBtnSend.setTypeface(fontMusso);
        btnSend.setOnClickListener(this);
        layInbox = (LinearLayout) view.findViewById(R.id.layInbox);

        // The view with id lay_header is raised above its siblings so it draws over the scrolling
        // content, and the parent is invalidated to redraw.
        laySubHeader = (RelativeLayout) view.findViewById(R.id.lay_header);
        layParent = (RelativeLayout) view.findViewById(R.id.lay_Parent);
        laySubHeader.bringToFront();
        layParent.invalidate();

        MyLogShow.e("jmlhMSG", jmlhMsg + "");
        // Runs after layInbox and the fonts are set, because the response callback reads both
        // fields.
        listMessage();

        // Google Analytics screen view
        Tracker v3EasyTracker = EasyTracker.getInstance(getActivity());
        v3EasyTracker.set("&cd", "Tanya Konicare");
        v3EasyTracker.send(MapBuilder.createAppView().build());

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                hideSoftKeyboard();
                // Both fields must be non-empty; comparing to "" ignoring case is a plain
                // emptiness test, so a subject of two spaces passes.
                if (!etSubject.getText().toString().equalsIgnoreCase("") && !etPertanyaan.getText().toString().equalsIgnoreCase("")) {
                    MyLogShow.e("etSubject", etSubject.getText() + " | " + etPertanyaan.getText());

                    final HashMap<String, String> param = new HashMap<String, String>();
                    // The question text is copied into param here, so clearing the fields later
                    // does not change what is sent.
                    param.put("question", etPertanyaan.getText() + "");
                    // The reply is handled in onProgressUpdate: a result of "ok" or "ko", in any
                    // case, gets its own dialog, and any other value shows nothing.
                    new ApiPostTask(getActivity(), URLCONSTANT._LIVE_CHAT_ASK_QUESTION, param, true, 2) {
                        @Override
                        protected void onProgressUpdate(String response) throws Exception {
                            JSONObject object = new JSONObject(response);
                            // getString throws if the reply has no "result" key, and the exception
                            // leaves this callback through its throws clause.
                            rslt = object.getString("result") + "";
                            MyLogShow.e("msg send rslt", rslt);
                            if (rslt.equalsIgnoreCase("ok")) {
                                MyLogShow.e("msg terkirim", rslt);
                                // The fields are cleared once the question has arrived; on a
                                // failure they keep it, to be sent again.
                                etSubject.setText("");
                                etPertanyaan.setText("");
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                alertDialogBuilder.setTitle("Layanan Pelanggan");
                                alertDialogBuilder
                                        .setMessage("Pesan terkirim")
                                        .setCancelable(true)
                                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();

                            } else if (rslt.equalsIgnoreCase("ko")) {
                                MyLogShow.e("msg tidak terkirim", rslt);

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                alertDialogBuilder.setTitle("Layanan Pelanggan");
                                alertDialogBuilder
                                        .setMessage("Pesan tidak terkirim")
                                        .setCancelable(true)
                                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();

                            }

                        }
                    }.execute();


                } else {
                    // Subject is checked first, so when both fields are empty only the subject
                    // message is shown.
                    MyLogShow.e("etSubject", etSubject.getText() + " | " + etPertanyaan.getText());
                    if (etSubject.getText().toString().equalsIgnoreCase("")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle("Layanan Pelanggan");
                        alertDialogBuilder
                                .setMessage("Subject tidak boleh kosong...")
                                .setCancelable(true)
                                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                })
                                .show();
                    } else if (etPertanyaan.getText().toString().equalsIgnoreCase("")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle("Layanan Pelanggan");
                        alertDialogBuilder
                                .setMessage("Pertanyaan tidak boleh kosong...")
                                .setCancelable(true)
                                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                })
                                .show();
                    }
                }
                break;
        }
    }

    /**
     * Posts an empty parameter map and appends one row per chat to layInbox; nothing here removes
     * rows already there, so each call adds to the existing list.
     */
    public void listMessage() {
        final HashMap<String, String> param = new HashMap<String, String>();
        new ApiPostTask(getActivity(), URLCONSTANT._LIVE_CHAT_LIST_CHAT, param, true, 1) {
            protected void onProgressUpdate(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                // Only a result of "OK", in any case, with a non-empty rows array builds rows;
                // otherwise the inbox is left as it is.
                if (object.getString("result").equalsIgnoreCase("OK")) {
                    JSONArray Jarray = object.getJSONArray("rows");
                    if (Jarray instanceof JSONArray && Jarray.length() > 0) {
                        for (int i = 0; i < Jarray.length(); i++) {
                            JSONObject jsonObject = Jarray.getJSONObject(i);
                            MssgModel mssgModel = new MssgModel();
                            // is_read is read here as an int and below as a string; for a numeric
                            // 0 both give the unread branch, since getString turns it into "0".
                            isRead = jsonObject.getInt("is_read");

                            int chatid = jsonObject.getInt("chatid");

                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Each chat gets a freshly inflated row; for chat id 17 the tags
                            // become "prtanyaan17", "jawaban17", "icon17", "layJawaban17" and
                            // plain "17" on the header.
                            View itemMsg = inflater.inflate(R.layout.itemchatnew, null);

                            // These fields are overwritten on every pass and end up pointing at
                            // the last row; the click handler does not use them and finds views by
                            // tag instead.
                            tvPertanyaan = (TextView) itemMsg.findViewById(R.id.tvPertanyaanTitle);
                            tvPertanyaan.setTypeface(fontProximaNova_regular);
                            tvPertanyaan.setText(jsonObject.getString("question"));
                            tvPertanyaan.setTag("prtanyaan" + chatid);
                            tvJawaban = (TextView) itemMsg.findViewById(R.id.tvJawaban);
                            tvJawaban.setTypeface(fontProximaNova_regular);
                            tvJawaban.setText(jsonObject.getString("answer"));
                            tvJawaban.setTag("jawaban" + chatid);
                            ivIcon = (ImageView) itemMsg.findViewById(R.id.ivIconMessage);
                            ivIcon.setTag("icon" + chatid);
                            ivIcon.setImageResource(R.drawable.message_icon);
                            layJawaban = (RelativeLayout) itemMsg.findViewById(R.id.layJawaban);
                            layJawaban.setTag("layJawaban" + chatid);
                            layHeader = (RelativeLayout) itemMsg.findViewById(R.id.layHeader);
                            layHeader.setTag(chatid + "");
                            // The header colour holds the row's state: orange #F1571A for unread,
                            // green #5B893D with the check icon for read; the click handler reads
                            // the colour back to decide.
                            if (jsonObject.getString("is_read").equalsIgnoreCase("0")) {
                                layHeader.setBackgroundColor(Color.parseColor("#F1571A"));
                                read = false;
                            } else {
                                layHeader.setBackgroundColor(Color.parseColor("#5B893D"));
                                ivIcon.setImageResource(R.drawable.check_icon);
                                read = true;
                            }
                            // The handler works from v.getTag(), the chat id string on this
                            // header, and never from the loop variables.
                            layHeader.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tapped row's own views tell its state: an open answer
                                    // closes, and an orange header is still unread.
                                    if (layInbox.findViewWithTag("layJawaban" + v.getTag()).getVisibility() == View.VISIBLE) {
                                        RelativeLayout layJawaban = (RelativeLayout) layInbox.findViewWithTag("layJawaban" + v.getTag());
                                        layJawaban.setVisibility(View.GONE);
                                        read = false;

                                    } else {
                                        MyLogShow.e("isread", isRead + "");
                                        // The read request and the listener call happen only while
                                        // the header is orange. The header turns green and the answer
                                        // opens either way.
                                        if (((ColorDrawable) v.getBackground()).getColor() == Color.parseColor("#F1571A")) {
                                            MyLogShow.e("isread", isRead + "");
                                            final HashMap<String, String> param = new HashMap<String, String>();
                                            // The chat id goes to the server as the header's tag
                                            // string, for example "17".
                                            param.put("chatid", v.getTag() + "");
                                            readMessage(param);
                                            // notify the listener that a message was read
                                            listener.onItemChatPageNewClickedListener(R.id.layHeader);
                                        }
                                        // This lookup by the header's own tag finds the first view
                                        // tagged with that chat id, so the header, icon and answer
                                        // pane change without waiting for the server.
                                        RelativeLayout layHeader = (RelativeLayout) layInbox.findViewWithTag(v.getTag() + "");
                                        layHeader.setBackgroundColor(Color.parseColor("#5B893D"));
                                        ImageView ivIcons = (ImageView) layInbox.findViewWithTag("icon" + v.getTag());
                                        ivIcons.setImageResource(R.drawable.check_icon);

                                        RelativeLayout layJawaban = (RelativeLayout) layInbox.findViewWithTag("layJawaban" + v.getTag());
                                        layJawaban.setVisibility(View.VISIBLE);
                                        read = true;
                                    }

                                }
                            });


                            layInbox.addView(itemMsg);

                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Posts the given map, which holds chatid, to the set-read endpoint; the reply is only logged,
     * so the row's green colour does not depend on the server's result.
     */
    public void readMessage(HashMap<String, String> params) {
        new ApiPostTask(getActivity(), URLCONSTANT._LIVE_CHAT_SET_READ_CHAT, params, true, 2) {
            protected void onProgressUpdate(String response) throws Exception {
                JSONObject jsonObject = new JSONObject(response);
                MyLogShow.e("isread", jsonObject.getString("result") + "");
            }
        }.execute();
    }

    /**
     * Hides the soft keyboard for the window holding the fragment's root view; flag 0 asks for no
     * special hide behaviour.
     */
    public void hideSoftKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
