package com.jalmebex.PicFolder.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class ShortcutActivity extends Activity {
	@Override
	public void finish() {
		ShortcutHelper.reset();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShortcutHelper.handleActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init may finish the activity straight away when the info extra does not parse.
		super.onCreate(savedInstanceState);
		ShortcutHelper.init(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = ShortcutHelper.handleBackKey(this, keyCode, event);
		if (!result)
			return super.onKeyDown(keyCode, event);
		return result;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
