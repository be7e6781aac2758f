package br.com.selsaren.cadastro;

import android.os.Parcelable;

/**
 * Nomes das classes de gravacao e de consistencia de cada ficha (extra "configuracao" da
 * TelaCadastro).
 */
public interface ConfiguracaoTelaCadastro extends Parcelable {

	/**
	 * Nome completo da classe Gravacao da ficha; "" quando a ficha nao grava.
	 */
	String getClassNameForGravacao(int idFicha);

	/**
	 * Nome completo da classe de consistencia da ficha (construtor (Context)).
	 */
	String getClassNameForConsistencia(int idFicha) throws Exception;
}
