/*
 * Shows the challenge products in a grid and lets the user open or choose one. Each time the
 * fragment resumes, getProductList posts to the product-list endpoint and parses the rows into
 * PromoModel items. It fills the shared adapter with enabled products first and disabled ones
 * after. The response also sets numselected, the count of products already chosen, which
 * onItemClick reads to cap new choices at two. A click shows a notice, hands the product to the
 * registered listener, or hands it over only after a confirmation and a select request have
 * completed.
 */
package mobi.minoto.konicare.page.chalange_campaign;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.adapter.GridProductItemAdapter;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.model.PromoModel;
import mobi.minoto.konicare.page.TutorialPage;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductPage extends Fragment implements
		AdapterView.OnItemClickListener {
	GridView gridView;
	GridProductItemAdapter adapter;
	/**
	 * dataArray is the merged list given to the adapter. alistAvailable and alistNotAvailable hold
	 * the rows split by isenable, so that enabled rows can be placed first. All three are cleared
	 * at the start of each fetch.
	 */
	ArrayList<PromoModel> dataArray = new ArrayList<PromoModel>();
	ArrayList<PromoModel> alistAvailable = new ArrayList<PromoModel>();
	ArrayList<PromoModel> alistNotAvailable = new ArrayList<PromoModel>();
	View view;
	MyOnclickThreadProductPage listener;
	/**
	 * Count of chosen products, kept as the string from the list response. It stays empty until
	 * the first response is parsed, and onItemClick parses it as an int.
	 */
	String numselected = "";
	/**
	 * Id of the product the user last tried to choose. It is set just before the confirmation
	 * dialog and sent as the analytics event label.
	 */
	String product_id = "";

	public interface MyOnclickThreadProductPage {
		public void onItemThreadProductPageClickedListener(int cId,
				PromoModel model);
	}

	/**
	 * Must be called before the user can tap a product, because the listener paths in onItemClick
	 * call listener without a null check.
	 */
	public void registerForListener(MyOnclickThreadProductPage listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.select_product_page, null);

		// The tutorial activity is started on every view creation, on top of this page.
		Intent i=new Intent(getActivity(),TutorialPage.class);
		startActivity(i);

		overrideFonts(getActivity(), view);
		gridView = (GridView) view.findViewById(R.id.gridView);
		adapter = new GridProductItemAdapter(getActivity(),
				R.layout.item_product_normal);
		gridView.setOnItemClickListener(this);

		// Records an app view under the screen name set in the &cd field.
		Tracker tracker = EasyTracker.getInstance(getActivity());
		tracker.set("&cd", "Days of Challenges");
		tracker.send(MapBuilder.createAppView().build());

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The fetch starts before the adapter is attached. The grid fills when the response
		// arrives and notifyDataSetChanged runs.
		getProductList();
		gridView.setAdapter(adapter);
	}

	public void getProductList() {
		// Clearing the adapter and all three lists first keeps rows from an earlier resume from
		// being added twice when the new response is merged.
		adapter.clear();
		dataArray.clear();
		alistAvailable.clear();
		alistNotAvailable.clear();
		HashMap<String, String> parameter = new HashMap<String, String>();

		new ApiPostTask(getActivity(), URLCONSTANT._HBD_PRODUCT_LIST,
				parameter, true, 1) {
			@Override
			protected void onProgressUpdate(String result) throws Exception {

				JSONObject jsonObject = new JSONObject(result);
				// Read before the rows because each row's background depends on it.
				numselected = jsonObject.getString("numselected");
				JSONArray jArray = jsonObject.getJSONArray("rows");
				if (jArray instanceof JSONArray) {
					if (jArray.length() > 0) {
						for (int i = 0; i < jArray.length(); i++) {
							PromoModel model = new PromoModel();

							JSONObject obj = jArray.getJSONObject(i);
							model.setProdid(obj.getString("prodid"));
							model.setTitle(obj.getString("title"));
							model.setUrlproduct(obj.getString("urlproduct"));
							model.setUrlpromo(obj.getString("urlpromo"));
							model.setIspromo(obj.getString("ispromo"));
							model.setIsselect(obj.getString("isselect"));
							model.setIsisfinish(obj.getString("isfinish"));
							// With two products chosen, every unchosen row is dimmed, while a
							// chosen row keeps the model's default. Below two, the else branch
							// clears the flag. Example: numselected "2" and isselect "0" give
							// true, and numselected "1" gives false for every row.
							if (Integer.parseInt(numselected) == 2) {
								if (obj.getString("isselect").equalsIgnoreCase(
										"0")) {
									model.setBlackBackground(true);
								}
							} else {
								model.setBlackBackground(false);
							}
							model.setIsenable(obj.getString("isenable"));
							// A disabled row is dimmed whatever the earlier rule set, and it goes
							// to the second list.
							if (Integer.parseInt(model.getIsenable()) == 0) {
								model.setBlackBackground(true);
								alistNotAvailable.add(model);
							} else {
								alistAvailable.add(model);
							}
						}
					}

					// available products first, then the unavailable ones
					for (int x = 0; x < alistAvailable.size(); x++) {
						dataArray.add(alistAvailable.get(x));
					}
					for (int x = 0; x < alistNotAvailable.size(); x++) {
						dataArray.add(alistNotAvailable.get(x));
					}

					// The adapter receives the merged order. Rows A (enabled), B (disabled) and C
					// (enabled) display as A, C, B.
					adapter.addAll(dataArray);
					adapter.notifyDataSetChanged();
				}
			}
		}.execute();

	}

	/**
	 * Disabled products only show a notice. Already selected products open directly unless
	 * finished. Any other product can be chosen only while numselected is below 2, and only after
	 * confirmation and a server call.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		final PromoModel model = adapter.getItem(position);
		// Relies on the list response having set numselected first. Before that the string is
		// empty and parseInt throws.
		final int selected = Integer.parseInt(numselected);
		MyLogShow.e("klik", model.getTitle());

		if (model.getIsenable().equalsIgnoreCase("0")) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					getActivity());

			// set title
			alertDialogBuilder.setTitle("30 DAYS OF CHALLENGES");

			// set dialog message
			alertDialogBuilder.setMessage("This challenge is not available")
					.setCancelable(true)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							}).show();

		} else if ((model.getIspromo().equalsIgnoreCase("1")&&
						model.getIsselect().equalsIgnoreCase("1"))   |
							(model.getIspromo().equalsIgnoreCase("0")&&
									model.getIsselect().equalsIgnoreCase("1"))) {
			// Reached when isselect is "1" and ispromo is "0" or "1". An already chosen product
			// opens with id 1 while isfinish is "0"; otherwise a finished notice shows.
			if(model.getIsisfinish().equalsIgnoreCase("0")){
				listener.onItemThreadProductPageClickedListener(1, model);
			}else{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						getActivity());

				// set title
				alertDialogBuilder.setTitle("30 DAYS OF CHALLENGES");

				// set dialog message
				alertDialogBuilder.setMessage("This challenge has finished")
						.setCancelable(true)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								}).show();
			}


		} else {
			MyLogShow.e("selected", "selected: "+selected);
			MyLogShow.e("isenable", "isenable: "+model.getIsenable());
			if(model.getIsisfinish().equalsIgnoreCase("0")){
				// Rows with isenable "0" are already caught by the first branch. A refusal here
				// therefore normally means two or more products are chosen.
				if (selected < 2 && model.getIsenable().equalsIgnoreCase("1")) {

					MyLogShow.e("isenable", model.getIsenable());

					product_id = String.valueOf(model.getProdid());
					Log.d("photo id = ", "" + product_id);
					EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
					// Logs a Product event labelled with the product id, with the value 0.
					easyTracker.send(MapBuilder
									.createEvent("Product",
											"ProductID",
											product_id,
											Long.decode("0")
									).build()
					);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							getActivity());

					// set title
					alertDialogBuilder.setTitle("30 DAYS OF CHALLENGES");

					// set dialog message
					alertDialogBuilder
							.setMessage("are you sure you choose this product?")
							.setCancelable(true)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();

											HashMap<String, String> parameter = new HashMap<String, String>();
											parameter.put("prodid", model.getProdid());

											// The select request sends only prodid. The response
											// callback does not inspect the result and passes the
											// model to the listener with id 1. The product
											// therefore opens only after the server has answered.
											new ApiPostTask(getActivity(), URLCONSTANT._HBD_SELECT_PRODUCT, parameter, true, 2) {
												@Override
												protected void onProgressUpdate(String result) throws Exception {
													System.out.println("heey");
													listener.onItemThreadProductPageClickedListener(1, model);
												}
											}.execute();
										}
									})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();

										}
									})
							.show();
				} else {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							getActivity());

					// set title
					alertDialogBuilder.setTitle("30 DAYS OF CHALLENGES");

					// set dialog message
					alertDialogBuilder
							.setMessage(
									"You only could select up to 2 challenges")
							.setCancelable(true)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.dismiss();
										}
									}).show();
				}
			}else{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						getActivity());

				// set title
				alertDialogBuilder.setTitle("30 DAYS OF CHALLENGES");

				// set dialog message
				alertDialogBuilder
						.setMessage("This challenge has finished")
						.setCancelable(true)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								}).show();
			}


		}

	}

	/**
	 * Walks the view tree depth first and sets the asset typeface on each TextView leaf.
	 * ViewGroups are recursed into but not styled themselves. Each call has its own try, so an
	 * exception such as a missing font asset is swallowed for that view only. Traversal goes on,
	 * and that view keeps its font.
	 */
	private void overrideFonts(final Context context, final View v) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(context, child);
				}

			} else if (v instanceof TextView) {
				((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(),
								"Museo_Slab_500.ttf"));

			} else if ((v instanceof EditText)) {
				((EditText) v).setTypeface(Typeface.createFromAsset(context.getAssets(),
								"fonts/helvetica-neue-regular.ttf"));
			} else if ((v instanceof EditText)) {
				((CheckBox) v).setTypeface(Typeface.createFromAsset(context.getAssets(),
								"fonts/helvetica-neue-regular.ttf"));

			}

		} catch (Exception e) {
		}
	}

}
