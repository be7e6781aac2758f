// Stand-in for the analytics service, which is not served here: it only writes each event to
// the log (android.util.Log). Holds just what MenuPrincipalIP calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics instancia;

	public static final class Param {
		public static final String ITEM_ID = "item_id";
		public static final String ITEM_NAME = "item_name";
		public static final String ITEM_CATEGORY = "item_category";

		private Param() {
		}
	}

	public static final class Event {
		public static final String APP_OPEN = "app_open";
		public static final String SELECT_CONTENT = "select_content";

		private Event() {
		}
	}

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instancia == null)
			instancia = new FirebaseAnalytics();
		return instancia;
	}

	public void logEvent(String nome, Bundle parametros) {
		Log.i(TAG, "evento " + nome + ": " + parametros);
	}
}
