/*
 * Home screen that shows three levels of workout days: a cycling pager picks the level and a
 * ListView shows that level's days. While a splash blocks touches, GetData loads the three level
 * lists from MyShare storage or, on the first run, from bundled JSON, and works out a sum pair per
 * level for the pager. Tapping a day opens ActivityAction with request code 1; the returned
 * ItemStep replaces that day in the shown list and in the current level's list, which is stored
 * again and its sum recomputed. pos and page survive recreation, and a result that arrives before
 * loading ends waits in pendingResult.
 */
package com.ixbelia.absworkout.free30day;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.home.lib.item.ItemAdm;
import com.home.lib.service.ServiceLove;
import com.home.lib.until.ShareUntil;
import com.ixbelia.absworkout.free30day.adapter.AdapterDay;
import com.ixbelia.absworkout.free30day.adapter.AdapterVP;
import com.ixbelia.absworkout.free30day.data.step.ItemStep;
import com.ixbelia.absworkout.free30day.dialog.DialogRate;
import com.ixbelia.absworkout.free30day.until.MyShare;
import com.ixbelia.absworkout.free30day.until.OtherUntil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
	
	private ListView lv;
	private AdapterDay adapterDay;
	/**
	 * Backing list of adapterDay; addArr refills it in place, so the adapter keeps the same list
	 * object.
	 */
	private ArrayList<ItemStep> arr = new ArrayList<>();
	
	private HorizontalInfiniteCycleViewPager hv;
	private AdapterVP adapterVP;
	/**
	 * Level shown, 0 to 2, taken from the pager position mod 3.
	 */
	private int page;
	
	private RelativeLayout rlSplash;
	private ImageView imLoading;
	
	private ArrayList<ItemStep> arr1;
	private ArrayList<ItemStep> arr2;
	private ArrayList<ItemStep> arr3;
	/**
	 * Placeholder pairs until GetData replaces them with OtherUntil.getSumPer results.
	 */
	private int[] sum1 = {1, 0};
	private int[] sum2 = {1, 0};
	private int[] sum3 = {1, 0};
	
	private MyShare myShare;
	
	private InterstitialAd mAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState != null) {
			// A recreated screen keeps the row and level of the day that is open.
			pos = savedInstanceState.getInt("pos");
			page = savedInstanceState.getInt("page");
		}
		myShare = new MyShare(MainActivity.this);
		initSplash();
		initView();
		
		new GetData() {
			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				imLoading.clearAnimation();
				rlSplash.setVisibility(View.GONE);
				
				
				// The day list starts from level one once the lists are loaded.
				addArr(arr1);
				adapterDay.notifyDataSetChanged();
				adapterVP.changeData(sum1, sum2, sum3);
				hv.setAdapter(adapterVP);
				// A recreated screen goes back to its level and applies a result that came back
				// before the lists were loaded.
				hv.setCurrentItem(page, false);
				// The splash is gone by now, so the stored result goes through the normal path
				// instead of being held again.
				if (pendingResult != null) onActivityResult(1, RESULT_OK, pendingResult);
			}
		}.execute();
		startService(new Intent(MainActivity.this, ServiceLove.class));
		
		ShareUntil shareUntil = new ShareUntil(MainActivity.this);
		ItemAdm itemAdm = shareUntil.getItem();
		// Without a stored ItemAdm, mAd stays null and onActivityResult never shows an ad.
		if (itemAdm != null) {
			mAd = new InterstitialAd(MainActivity.this);
			// the stored ad unit id uses "hu" in place of "/"
			mAd.setAdUnitId(itemAdm.fu.replace("hu", "/"));
			mAd.loadAd(new AdRequest.Builder().build());
			mAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// A new ad is loaded on close so one can be ready for the next finished day.
					mAd.loadAd(new AdRequest.Builder().build());
				}
			});
		}
	}
	
	private void initSplash() {
		rlSplash = findViewById(R.id.rl_splash);
		rlSplash.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so the list and pager under the splash
				// cannot be used while loading.
				return true;
			}
		});
		imLoading = findViewById(R.id.im_loading);
		imLoading.startAnimation(OtherUntil.anim(1000));
	}
	
	private void initView() {
		lv = findViewById(R.id.lv);
		adapterDay = new AdapterDay(MainActivity.this, R.layout.item_abs, arr);
		lv.setAdapter(adapterDay);
		lv.setOnItemClickListener(this);
		
		hv = findViewById(R.id.vp);
		adapterVP = new AdapterVP(MainActivity.this, sum1, sum2, sum3);
		hv.setAdapter(adapterVP);
		hv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			}
			
			@Override
			public void onPageSelected(int position) {
				// The cycling pager reports positions beyond 2, so for example position 7 gives 7
				// % 3 = 1, the second level (arr2).
				page = position % 3;
				if (adapterDay != null) {
					switch (position % 3) {
						case 0:
							addArr(arr1);
							break;
						
						case 1:
							addArr(arr2);
							break;
						
						default:
							addArr(arr3);
							break;
					}
					adapterDay.notifyDataSetChanged();
					// The list goes back to its top whenever the level changes.
					lv.smoothScrollToPosition(0);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
	}
	
	private void addArr(ArrayList<ItemStep> arrDay) {
		arr.clear();
		// A level list is still null when a recreated pager restores its page before GetData ends.
		if (arrDay != null) arr.addAll(arrDay);
	}
	
	private class GetData extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			
			
			arr1 = myShare.getArr1();
			// A null arr1 means nothing has been stored yet; the first run parses the three asset
			// files and stores them for later starts.
			if (arr1 != null) {
				arr2 = myShare.getArr2();
				arr3 = myShare.getArr3();
			} else {
				Type t1 = new TypeToken<ArrayList<ItemStep>>() {}.getType();
				arr1 = new Gson().fromJson(OtherUntil.loadJSONFromAsset(MainActivity.this, "data/level1/beginner1.json"), t1);
				arr2 = new Gson().fromJson(OtherUntil.loadJSONFromAsset(MainActivity.this, "data/level2/beginner1.json"), t1);
				arr3 = new Gson().fromJson(OtherUntil.loadJSONFromAsset(MainActivity.this, "data/level3/beginner1.json"), t1);
				myShare.putArr1(arr1);
				myShare.putArr2(arr2);
				myShare.putArr3(arr3);
			}
			// The sums are computed on the background thread and read on the main thread in
			// onPostExecute.
			sum1 = OtherUntil.getSumPer(arr1);
			sum2 = OtherUntil.getSumPer(arr2);
			sum3 = OtherUntil.getSumPer(arr3);
			
			return null;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row is kept so the result can be put back in the same place.
		pos = position;
		Intent intent = new Intent(MainActivity.this, ActivityAction.class);
		intent.putExtra("data", arr.get(position));
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Row of the day that is open; page gives its level.
	 */
	private int pos;
	/**
	 * Result that came back while the splash was still shown.
	 */
	private Intent pendingResult;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("pos", pos);
		outState.putInt("page", page);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			// The splash stays until GetData has loaded the lists, which then applies the result.
			if (rlSplash.getVisibility() == View.VISIBLE) {
				pendingResult = data;
				return;
			}
			ItemStep itemStep = (ItemStep) data.getSerializableExtra("data");
			if (itemStep != null) {
				// Removing and adding at pos replaces the day; with pos 2, the element at index 2
				// becomes the returned ItemStep.
				arr.remove(pos);
				arr.add(pos, itemStep);
				adapterDay.notifyDataSetChanged();
				// The returned ItemStep is a new object, so the level list must be updated too;
				// page selects it with the same mapping as onPageSelected.
				switch (page) {
					case 0:
						arr1.remove(pos);
						arr1.add(pos, itemStep);
						myShare.putArr1(arr1);
						sum1 = OtherUntil.getSumPer(arr1);
						break;
					
					case 1:
						arr2.remove(pos);
						arr2.add(pos, itemStep);
						myShare.putArr2(arr2);
						sum2 = OtherUntil.getSumPer(arr2);
						break;
					
					default:
						arr3.remove(pos);
						arr3.add(pos, itemStep);
						myShare.putArr3(arr3);
						sum3 = OtherUntil.getSumPer(arr3);
						break;
				}
				// The pager gets the new sums so the level's progress is shown at once.
				adapterVP.changeData(sum1, sum2, sum3);
			}
			// Any OK result from a day shows the ad if one has finished loading.
			if (mAd != null && mAd.isLoaded()) {
				mAd.show();
			}
			
		}
		
	}
	
	@Override
	public void onBackPressed() {
		DialogRate dialogRate = new DialogRate(MainActivity.this, new DialogRate.DialogCallBack() {
			@Override
			public void callBack() {
				finish();
			}
		});
		// A user who has already rated leaves at once; otherwise the dialog is shown and its
		// callback closes the screen.
		if (dialogRate.checkRated())
			finish();
		else
			dialogRate.show();
	}
}
