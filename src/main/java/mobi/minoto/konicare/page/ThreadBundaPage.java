/*
 * A fragment that lists the threads of one forum, taken from the ForumListModel given to the
 * constructor, and pages through them at ten rows per page. Each resume clears the list and the
 * pager, then calls getListItem, which posts to the forum's list URL, builds up to five numbered
 * pager buttons from the row count and fills the adapter. The back, next and numbered buttons all
 * go through backPage or nextPage, which shift the five-button window via changeNumber and then
 * call Paging to fetch one page by number. Clicks on a thread or on the create button are handed
 * to the registered listener.
 */
package mobi.minoto.konicare.page;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.adapter.ListItemAdapter;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.model.ForumListModel;
import mobi.minoto.konicare.model.ThreadModel;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThreadBundaPage extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	ListView listView;
	ListItemAdapter listItemAdapter;
	ArrayList<ThreadModel> arraydata = new ArrayList<ThreadModel>();
	ForumListModel model;
	View view;
	/**
	 * Paging state: curentPage is the page the server last reported, totalPages is numrows divided
	 * by ten rounded up, and numFirst and numLast are the page numbers on the first and last pager
	 * buttons; getListItem also sets pageFirst and pageLoad.
	 */
	int curentPage = 0, totalPages = 0, pageFirst = 0, pageLoad = 0, numLast = 0, numFirst = 0;
	TextView textViewPages;
	Button btnBackPaging, btnNextPaging;
	LinearLayout addPager;
	RelativeLayout buttonCreateThread;
	ImageView btn_thread;
	ImageView imageItemIcon;
	boolean login;

	private SharedPreferences mPrefs;

	/**
	 * The forum model supplies the title, description, icon and URLs used by every request; login
	 * picks the active or off image for the new-thread button.
	 */
	public ThreadBundaPage(ForumListModel parent, boolean login) {
		this.model = parent;
		this.login = login;
	}

	/**
	 * Receives clicks: resid is 0 with the chosen thread for a list item, or the create button's
	 * id with a null thread.
	 */
	public interface MyOnclickThreadBundaPage {
		void onItemThreadBundaPageClickedListener(int resid, ThreadModel mdl,
				ForumListModel forumModel);
	}

	MyOnclickThreadBundaPage listener;

	/**
	 * Must be called before any list item or create-button click, since both call listener
	 * directly.
	 */
	public void registerForListener(MyOnclickThreadBundaPage listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Sends one analytics event per view creation, labelled with the forum id and with value
		// 0.
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.send(MapBuilder.createEvent("Obrolan Bunda", // Category
																	// (required)
				"Thread ID", // Action (required)
				model.getForumid(), // Label
				Long.decode("0")) // Value
				.build());
		view = inflater.inflate(R.layout.thread_bunda_page, null);

		btn_thread = (ImageView) view.findViewById(R.id.btn_thread);
		// Starts with the off image and switches to the active one only when login is true.
		btn_thread.setImageResource(R.drawable.button_new_thread_off);
		if (login)
			btn_thread.setImageResource(R.drawable.button_new_thread);

		// Initialize ImageLoader with configs
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

		// initImageLoader configures the shared ImageLoader singleton before getInstance returns
		// it; onResume configures it again.
		initImageLoader();
		imageLoader = ImageLoader.getInstance();

		Typeface fontMusso = Typeface.createFromAsset(getActivity()
				.getAssets(), "Museo_Slab_500.ttf");
		
		TextView tvTitleSub = (TextView) view.findViewById(R.id.tvTitleSub);
		tvTitleSub.setTypeface(fontMusso);
		
		TextView tvBtnCreateNewThread = (TextView) view.findViewById(R.id.tvBtnCreateNewThread);
		tvBtnCreateNewThread.setTypeface(fontMusso);

		TextView itemTitleForumChild = (TextView) view
				.findViewById(R.id.itemTitleForumChild);
		TextView itemKeteranganForumChild = (TextView) view
				.findViewById(R.id.itemKeteranganForumChild);
		textViewPages = (TextView) view.findViewById(R.id.textViewPages);
		imageItemIcon = (ImageView) view.findViewById(R.id.imageItemIcon);
		btnBackPaging = (Button) view.findViewById(R.id.btnBackPaging);
		btnNextPaging = (Button) view.findViewById(R.id.btnNextPaging);
		btnNextPaging.setOnClickListener(this);
		btnBackPaging.setOnClickListener(this);
		addPager = (LinearLayout) view.findViewById(R.id.addPager);
		buttonCreateThread = (RelativeLayout) view
				.findViewById(R.id.buttonCreateThread);
		buttonCreateThread.setOnClickListener(this);

		itemTitleForumChild.setText(model.getForumtitle());
		itemKeteranganForumChild.setText(model.getForumdesc());

		listView = (ListView) view.findViewById(R.id.listviewthrd);
		// The adapter is created here but is attached to the list and filled in onResume.
		listItemAdapter = new ListItemAdapter(getActivity(),
				R.layout.item_thread);
		listView.setOnItemClickListener(this);
		return view;
	}

	private DisplayImageOptions options;

	private ImageLoader imageLoader;

	@Override
	public void onResume() {
		super.onResume();

		initImageLoader();

		// If displaying the forum icon throws, the fallback parenting icon is shown instead.
		try {
			imageLoader.displayImage(model.getForumicon(), imageItemIcon);

		} catch (Exception e) {
			imageItemIcon.setImageResource(R.drawable.parenting_icon);
		}
		// getListItem appends to the data, the pager and the adapter, so all three are cleared
		// first to keep a resumed page from showing duplicate rows or pager buttons.
		arraydata.clear();
		addPager.removeAllViews();
		listItemAdapter.clear();
		listView.setAdapter(listItemAdapter);
		getListItem();

	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View v, int pos, long id) {
		// The adapter position maps straight to the thread because no header views are added to
		// this list.
		ThreadModel item = listItemAdapter.getItem(pos);
		listener.onItemThreadBundaPageClickedListener(0, item, model);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackPaging:
			// A value of 0 tells backPage and nextPage to move one page from curentPage rather
			// than to a given page.
			backPage(0);
			break;
		case R.id.btnNextPaging:
			nextPage(0);
			break;
		case R.id.buttonCreateThread:
			listener.onItemThreadBundaPageClickedListener(v.getId(), null,
					model);
			break;
		default:
			break;
		}

	}

	/**
	 * Loads the first page from the forum's own list URL and builds the pager; later pages come
	 * from Paging, which builds its URL from the forum id instead.
	 */
	public void getListItem() {
		HashMap<String, String> parameter = new HashMap<String, String>();

		new ApiPostTask(getActivity(), model.getUrllistthread(), parameter,
				true, 1) {
			@Override
			protected void onProgressUpdate(String response) throws Exception {
				JSONObject obj = new JSONObject(response);
				JSONArray jArray = obj.getJSONArray("rows");
				// Ten rows per page: 23 rows gives ceil(2.3) = 3 pages, and 50 rows gives 5.
				int totalData = Integer.parseInt(obj.getString("numrows"));
				double total = Math.ceil(totalData / 10.0);
				totalPages = (int) total;
				textViewPages.setText("Page " + obj.getString("page") + " of "
						+ totalPages);
				curentPage = Integer.parseInt(obj.getString("page"));
				pageFirst = curentPage;
				// Five pages or fewer get one button each and no arrows; with more pages, buttons
				// 1 to 5 are built and only the next arrow shows, since the window starts at page
				// 1.
				if (totalPages <= 5) {
					for (int i = 1; i < totalPages + 1; i++) {
						addNumber(i);
					}
					btnNextPaging.setVisibility(View.GONE);
					btnBackPaging.setVisibility(View.GONE);
					pageLoad = totalPages;
					numLast = totalPages;
					numFirst = 1;
				} else {
					for (int i = 1; i < 6; i++) {
						addNumber(i);
					}
					btnNextPaging.setVisibility(View.VISIBLE);
					btnBackPaging.setVisibility(View.GONE);
					pageLoad = 5;
					numLast = 5;
					numFirst = 1;
				}
				if (jArray instanceof JSONArray) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject objItem = jArray.getJSONObject(i);
						ThreadModel model = new ThreadModel();
						model.setThreadid(objItem.getString("threadid"));
						model.setTitle(objItem.getString("title"));
						model.setStartuser(objItem.getString("startuser"));
						model.setStartdate(objItem.getString("startdate"));
						model.setEnduser(objItem.getString("enduser"));
						model.setEnddate(objItem.getString("enddate"));
						model.setNumpost(objItem.getString("numpost"));
						model.setNumview(objItem.getString("numview"));
						model.setUrlthread(objItem.getString("urlthread"));
						arraydata.add(model);
					}
				}
				// Rows are collected in arraydata first and then added to the adapter in one call.
				listItemAdapter.addAll(arraydata);
				listItemAdapter.notifyDataSetChanged();
			}
		}.execute();

	}

	/**
	 * With more than five pages, slides the pager window one step right, capped so the last button
	 * shows totalPages, then fetches the requested page or the one after curentPage. Example:
	 * totalPages 8 and window 1-5 make numLast 6 and numFirst 2, and changeNumber(1, 6) relabels
	 * the buttons 2 to 6.
	 */
	public void nextPage(int number) {
		if (totalPages > 5) {
			numLast++;
			if (numLast < totalPages) {
				btnBackPaging.setVisibility(View.VISIBLE);
			} else {
				btnNextPaging.setVisibility(View.GONE);
				btnBackPaging.setVisibility(View.VISIBLE);

			}

			// Once numLast reaches totalPages it is held there, so further next clicks relabel the
			// same last window.
			if (numLast >= totalPages) {
				numLast = totalPages;
			} else {
				numFirst++;
			}
			changeNumber(1, numLast);
		}

		if (number != 0) {
			Paging(number);
		} else {
			Paging(curentPage + 1);
		}
	}

	/**
	 * Mirror of nextPage: slides the window one step left, stopping at 1, then fetches the
	 * requested page or the one before curentPage. Example: window 2-6 makes numFirst 1 and
	 * numLast 5, and changeNumber(0, 1) relabels the buttons 1 to 5.
	 */
	public void backPage(int number) {
		if (totalPages > 5) {
			numFirst--;
			if (numFirst > 1) {
				btnBackPaging.setVisibility(View.VISIBLE);
				btnNextPaging.setVisibility(View.VISIBLE);
			} else {
				btnNextPaging.setVisibility(View.VISIBLE);
				btnBackPaging.setVisibility(View.GONE);
			}
			if (numFirst == 0) {
				numFirst = 1;

			} else {
				numLast--;
			}
			changeNumber(0, numFirst);
		}
		if (number != 0) {
			Paging(number);
		} else {
			Paging(curentPage - 1);
		}
	}

	/**
	 * Relabels the five pager buttons, found by their pager_N tags: state 0 treats last as the
	 * first number and counts up, any other state treats last as the final number; numFirst is
	 * then read back from button 1. It needs five buttons in addPager, which exist only when
	 * totalPages is above five.
	 */
	public void changeNumber(int state, int last) {

		if (state == 0) {
			int n = last + 5;
			MyLogShow.e(" i = ", "" + n);
			// Walks buttons 5 down to 1 with n pre-decremented, so with last 3 the labels run 7,
			// 6, 5, 4, 3 from button 5 to button 1.
			for (int i = 5, z = 4; i > 0; i--, z--) {
				MyLogShow.e(" i = ", "" + (n - 1));
				Button btn = (Button) addPager.findViewWithTag("pager_" + i);
				btn.setText("" + --n);
				if (i == 1) {
					numFirst = Integer.parseInt(((Button) addPager
							.findViewWithTag("pager_" + i)).getText()
							.toString());
				}

				if (i == 6) {
					numLast = Integer.parseInt(((Button) addPager
							.findViewWithTag("pager_" + i)).getText()
							.toString());
				}
			}
		} else {
			// With last 8 the buttons read 4 to 8.
			for (int i = 1; i < 6; i++) {
				((Button) addPager.findViewWithTag("pager_" + i))
						.setText("" + ((last - 5) + i));

				if (i == 1) {
					numFirst = Integer.parseInt(((Button) addPager
							.findViewWithTag("pager_" + i)).getText()
							.toString());
				}
				if (i == 6) {
					numLast = Integer.parseInt(((Button) addPager
							.findViewWithTag("pager_" + i)).getText()
							.toString());
				}
			}

		}

	}

	/**
	 * Fetches one page by number from the thread-list URL plus forum id and page, replaces the
	 * list contents and bolds the pager button whose label matches the page the server returns.
	 */
	public void Paging(int number) {
		HashMap<String, String> parameter = new HashMap<String, String>();
		new ApiPostTask(getActivity(), URLCONSTANT._THREAD_LIST
				+ model.getForumid() + "/" + number, parameter, true, 1) {
			@Override
			protected void onProgressUpdate(String response) throws Exception {
				JSONObject obj = new JSONObject(response);
				// Clearing before the rows are parsed means the list shows only this page's rows.
				arraydata.clear();
				listItemAdapter.clear();
				JSONArray jArray = obj.getJSONArray("rows");
				int totalData = Integer.parseInt(obj.getString("numrows"));
				double total = Math.ceil(totalData / 10.0);
				totalPages = (int) total;
				textViewPages.setText("Page " + obj.getString("page") + " of "
						+ totalPages);
				curentPage = Integer.parseInt(obj.getString("page"));
				// Tags run from pager_1 to pager_N, where N is the child count, so each button is
				// found by tag and compared by its current label, not by its position.
				for (int i = 1; i < addPager.getChildCount() + 1; i++) {
					if (Integer.parseInt(((Button) addPager
							.findViewWithTag("pager_" + i)).getText()
							.toString()) == curentPage) {
						((Button) addPager.findViewWithTag("pager_" + i))
								.setTypeface(null, Typeface.BOLD);
					} else {
						((Button) addPager.findViewWithTag("pager_" + i))
								.setTypeface(null, Typeface.NORMAL);
					}
				}
				if (jArray instanceof JSONArray) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject objItem = jArray.getJSONObject(i);
						ThreadModel model = new ThreadModel();
						model.setThreadid(objItem.getString("threadid"));
						model.setTitle(objItem.getString("title"));
						model.setStartuser(objItem.getString("startuser"));
						model.setStartdate(objItem.getString("startdate"));
						model.setEnduser(objItem.getString("enduser"));
						model.setEnddate(objItem.getString("enddate"));
						model.setNumpost(objItem.getString("numpost"));
						model.setNumview(objItem.getString("numview"));
						model.setUrlthread(objItem.getString("urlthread"));
						arraydata.add(model);
					}
				}
				listItemAdapter.addAll(arraydata);
				listItemAdapter.notifyDataSetChanged();
			}
		}.execute();

	}

	/**
	 * Inflates one pager button labelled with childnumber and tagged pager_childnumber, the tag
	 * that changeNumber and Paging use to find it; button 1 starts bold.
	 */
	public void addNumber(int childnumber) {
		LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View itemParenting = vi.inflate(
				R.layout.itemnumpaging, null);
		final Button btn = (Button) itemParenting
				.findViewById(R.id.textNumber);
		btn.setText("" + childnumber);
		btn.setTag("pager_" + childnumber);

		if (childnumber == 1) {
			btn.setTypeface(null, Typeface.BOLD);
		}

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the current page does nothing; a higher number goes through nextPage
				// and a lower one through backPage, so the window also shifts one step before the
				// chosen page loads.
				int numb = Integer.parseInt(btn.getText().toString());
				if (numb != curentPage) {

					if (numb > curentPage) {
						nextPage(numb);
					} else {
						backPage(numb);
					}
				}
			}
		});
		addPager.addView(itemParenting);
	}

	/**
	 * Builds the image loader config with five low-priority threads, a memory cache sized from the
	 * device memory class (a fixed 2 MB before Eclair), MD5 names for disk cache files and
	 * newest-first task order.
	 */
	private void initImageLoader() {
		// This configuration tuning is custom.

		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			ActivityManager am = ((ActivityManager) getActivity()
					.getSystemService(Context.ACTIVITY_SERVICE));
			int memClass = am.getMemoryClass();
			// An eighth of the app's memory class: a 64 MB class gives 8 MB (8388608
			// bytes), and the FIFO cache is capped 1000000 bytes lower at 7388608.
			memoryCacheSize = (memClass / 8) * 1024 * 1024;
		} else {
			memoryCacheSize = 2 * 1024 * 1024;
		}

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity())
				.threadPoolSize(5)
				.threadPriority(Thread.MIN_PRIORITY + 2)
				.memoryCacheSize(memoryCacheSize)
				.memoryCache(
						new FIFOLimitedMemoryCache(memoryCacheSize - 1000000))
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.enableLogging()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

}
