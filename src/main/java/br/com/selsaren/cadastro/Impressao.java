package br.com.selsaren.cadastro;

import android.os.Parcelable;

import br.com.selsaren.bluetooth.printerZJ5802.PrinterActivity;

/**
 * Impressao de uma ficha. Vai como extra "IMPRESSAO" para a PrinterActivity, que chama imprimir
 * depois de conectar a impressora.
 */
public interface Impressao extends Parcelable {

	boolean moduloUtilizaImpressora();

	boolean fichaPossuiImpressao();

	void imprimir(PrinterActivity printerActivity);
}
