package br.com.selsaren.gui.consulta;

import java.io.Serializable;

/**
 * Filters chosen on the consulta filter screen.
 * dataInicial/dataFinal: "dd/MM/yyyy", empty = open bound. situacao: the send status (ENVIO) to
 * leave out ("1" keeps the pending records, "0" the sent ones, "-1" all); never null.
 * ordenacao: the ORDER BY text. filtro1/filtro2: codes for the module's extra filters.
 */
public class FiltrosSelecionados implements Serializable {

	private static final long serialVersionUID = 1L;

	public String tipoData;
	public String dataInicial;
	public String dataFinal;
	public String situacao;
	public String ordenacao;
	public String filtro1;
	public String filtro2;

	public FiltrosSelecionados() {
	}
}
