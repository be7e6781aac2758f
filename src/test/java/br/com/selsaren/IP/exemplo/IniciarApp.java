package br.com.selsaren.IP.exemplo;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.Telas;

/**
 * Starts the app the way a launcher would, on Robolectric as the Android host: launches SismaIP,
 * follows each activity it starts and prints the screen it reaches with its visible texts.
 * Kept out of the test run (its name matches none of Surefire's test patterns); the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

	@Test
	public void iniciar() {
		Activity tela = Telas.iniciar(SismaIP.class);
		System.out.println("=== Tela: " + tela.getClass().getName() + " ===");
		System.out.print(Telas.textos(tela));
		System.out.println("===");
	}
}
