/*
 * Runs one workout day, received as an ItemStep in the launch extra "data", and moves through its
 * exercises by swapping fragments. The list fragment comes first; start, skip, previous and next
 * then replace it with the ready, action or count fragment. itemStep.per is the current exercise
 * index, and each change to it is set as the RESULT_OK result, so the caller gets the progress
 * reached even if the screen closes midway. A background task fills arrAll from data/uri_map.json
 * and then tells the list fragment to fill its view, while a TextToSpeech engine set to English is
 * kept in a public field.
 */
package com.ixbelia.absworkout.free30day;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbelia.absworkout.free30day.data.all.ItemAll;
import com.ixbelia.absworkout.free30day.data.step.ItemStep;
import com.ixbelia.absworkout.free30day.fragment.FragmentAction;
import com.ixbelia.absworkout.free30day.fragment.FragmentCount;
import com.ixbelia.absworkout.free30day.fragment.FragmentList;
import com.ixbelia.absworkout.free30day.fragment.FragmentReady;
import com.ixbelia.absworkout.free30day.until.OtherUntil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

public class ActivityAction extends AppCompatActivity {
	
	private FragmentList fragmentList;
	/**
	 * The day being played; per runs from 0 up to arr.size(), and reaching arr.size() marks every
	 * exercise done.
	 */
	public ItemStep itemStep;
	
	public ArrayList<ItemAll> arrAll;
	
	public TextToSpeech textToSpeech;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The fragments need itemStep and arrAll, which are set below, so they are not restored:
		// a recreated screen starts again from the day list, with the progress made so far.
		super.onCreate(null);
		setContentView(R.layout.activity_action);
		// The launch intent goes through the same path as a later one, reading the day from the
		// "data" extra.
		onNewIntent(getIntent());
		if (savedInstanceState != null) {
			// The saved day replaces the one from the intent, and result() sets it as the result
			// again so the caller still receives the progress.
			itemStep = (ItemStep) savedInstanceState.getSerializable("data");
			result();
		}
		initView();
		// doInBackground fills arrAll off the main thread; onPostExecute then runs on the main
		// thread, after arrAll is set.
		new GetData() {
			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				if (arrAll == null) finish();
				fragmentList.setLisView();
			}
		}.execute();
		// The engine starts asynchronously, so the language can only be set once onInit is called.
		textToSpeech = new TextToSpeech(ActivityAction.this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				textToSpeech.setLanguage(Locale.ENGLISH);
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			itemStep = (ItemStep) intent.getSerializableExtra("data");
			if (itemStep == null) finish();
		} else finish();
	}
	
	private void initView() {
		fragmentList = new FragmentList();
		showFragment(fragmentList, false);
	}
	
	
	public void startClick() {
		// A day with no exercises counts as done at once: per becomes 1 and the day goes straight
		// back to the caller.
		if (itemStep.arr == null || itemStep.arr.size() == 0) {
			itemStep.per = 1;
			Intent intent = new Intent();
			intent.putExtra("data", itemStep);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			showFragment(new FragmentReady(), true);
		}
	}
	
	public void skipClick() {
		showFragment(new FragmentAction(), true);
	}
	
	public void preClick() {
		// per stops at 0, so pressing back on the first exercise does nothing.
		if (itemStep.per > 0) {
			itemStep.per--;
			showFragment(new FragmentCount(), true);
			result();
		}
	}
	
	public void nexClick() {
		// With 5 exercises, per 0 to 3 moves on and shows the count fragment; at per 4 it becomes
		// 5, which records the day as finished, and the screen closes.
		if (itemStep.per < itemStep.arr.size() - 1) {
			itemStep.per++;
			showFragment(new FragmentCount(), true);
			result();
		} else {
			if (itemStep.per < itemStep.arr.size()) {
				itemStep.per++;
				result();
			}
			finish();
		}
	}
	
	private void result() {
		// setResult only records the intent; the caller receives it when this activity finishes.
		Intent intent = new Intent();
		intent.putExtra("data", itemStep);
		setResult(RESULT_OK, intent);
	}
	
	public void showFragment(Fragment fragment, boolean anim) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (anim) transaction.setCustomAnimations(R.anim.anim_enter, R.anim.anim_exit);
		// replace drops whatever fragment is in R.id.frame, so only one step is shown at a time.
		transaction.replace(R.id.frame, fragment);
		transaction.commit();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can restore the progress when the screen is recreated.
		outState.putSerializable("data", itemStep);
	}
	
	@Override
	protected void onDestroy() {
		// The engine is stopped and shut down before super.onDestroy so it does not outlive the
		// screen.
		textToSpeech.stop();
		textToSpeech.shutdown();
		super.onDestroy();
	}
	
	private class GetData extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Type t1 = new TypeToken<ArrayList<ItemAll>>() {}.getType();
			// A TypeToken keeps the generic list type, which Gson needs to build ItemAll elements.
			arrAll = new Gson().fromJson(OtherUntil.loadJSONFromAsset(ActivityAction.this, "data/uri_map.json"), t1);
			
			return null;
		}
	}
}
