package br.com.selsaren.online;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Records of a ficha to transmit, in three parallel lists: the ficha type of each record, its id
 * (used to update the send status after the reply) and its positional data.
 */
public class EstruturaFichaTransmissao {

	private final ArrayList<String> listaIDTipoFicha = new ArrayList<String>();
	private final ArrayList<String> listaIDFicha = new ArrayList<String>();
	private final ArrayList<Vector<?>> listaDados = new ArrayList<Vector<?>>();

	public EstruturaFichaTransmissao() {
	}

	public void addRegistro(String tipoFicha, String idFicha, Vector registro) {
		listaIDTipoFicha.add(tipoFicha);
		listaIDFicha.add(idFicha);
		listaDados.add(registro);
	}

	public ArrayList<String> getListaIDTipoFicha() {
		return listaIDTipoFicha;
	}

	public ArrayList<String> getListaIDFicha() {
		return listaIDFicha;
	}

	public ArrayList<Vector<?>> getListaDados() {
		return listaDados;
	}
}
