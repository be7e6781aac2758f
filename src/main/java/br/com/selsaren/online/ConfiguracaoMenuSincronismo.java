package br.com.selsaren.online;

import android.app.Activity;
import android.os.Parcelable;

/**
 * Hooks of a module for the sync menu.
 */
public interface ConfiguracaoMenuSincronismo extends Parcelable {

	/** Whether the module exchanges fichas with other devices over Bluetooth. */
	boolean utilizaBlueTooth();

	ConfiguracaoOnline getConfiguracaoOnLine();

	/** Opens the module's settings screen. */
	void exibeDialogConfiguracao(Activity activity);
}
