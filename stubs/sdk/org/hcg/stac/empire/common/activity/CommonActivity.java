// Stand-in for the host game's common activity: the game activity that asks its subclass for the publish channel at creation.
package org.hcg.stac.empire.common.activity;

import android.content.Intent;
import android.os.Bundle;

import org.hcg.IF.IF;
import org.hcg.stac.empire.publish.IPublishChannel;

public class CommonActivity extends IF {

	/** The publish channel the subclass gave at creation. */
	protected IPublishChannel publishChannel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publishChannel = getPublishImpl();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/** The game's publish channel; a game without one answers null. */
	public IPublishChannel getPublishImpl() {
		return null;
	}
}
