package br.com.selsaren.gui.consulta;

import br.com.selsaren.online.ConfiguracaoOnline;

/**
 * Which photos a consulta shows: the ficha type and document they were saved under, the screen
 * title, and the online configuration of the module.
 */
public class DadosFotoConsulta {

	private final int tipo;
	private final int documento;
	private final String titulo;
	private final ConfiguracaoOnline configuracaoOnline;

	public DadosFotoConsulta(int tipo, int documento, String titulo, ConfiguracaoOnline configuracaoOnline) {
		this.tipo = tipo;
		this.documento = documento;
		this.titulo = titulo;
		this.configuracaoOnline = configuracaoOnline;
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

	public ConfiguracaoOnline getConfiguracaoOnline() {
		return configuracaoOnline;
	}
}
