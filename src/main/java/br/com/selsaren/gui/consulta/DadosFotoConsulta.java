package br.com.selsaren.gui.consulta;

import br.com.selsaren.online.ConfiguracaoOnline;

/**
 * Which photos a consulta shows: the ficha type and document they were saved under, and the screen
 * title.
 */
public class DadosFotoConsulta {

	private final int tipo;
	private final int documento;
	private final String titulo;

	public DadosFotoConsulta(int tipo, int documento, String titulo, ConfiguracaoOnline configuracaoOnline) {
		this.tipo = tipo;
		this.documento = documento;
		this.titulo = titulo;
	}

	public int getTipo() {
		return tipo;
	}

	public int getDocumento() {
		return documento;
	}

	public String getTitulo() {
		return titulo;
	}
}
