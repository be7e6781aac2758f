package br.com.selsaren.cadastro;

import android.location.Location;
import android.os.Parcelable;

/**
 * Grava uma ficha. A tela de cadastro cria a implementacao por nome, com um construtor (Context).
 */
public interface Gravacao extends Parcelable {

	/**
	 * Grava os campos da ficha; a localizacao pode ser nula. Uma falha sai como Exception com a
	 * mensagem para o usuario.
	 */
	void gravarDados(FieldsFicha campos, Location localizacao) throws Exception;

	/**
	 * Id do ultimo registro gravado (-1 quando nenhum).
	 */
	long getLastIDRecordInserted();
}
