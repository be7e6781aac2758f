package br.com.selsaren.gui.consulta;

/**
 * One label/value line of the detail screen of a consulta.
 */
public class DadosDetalheConsulta {

	private final String label;
	private final String valor;

	private DadosDetalheConsulta(String label, String valor) {
		this.label = label;
		this.valor = valor;
	}

	public static DadosDetalheConsulta add(String label, String valor) {
		return new DadosDetalheConsulta(label, valor);
	}

	public String getLabel() {
		return label;
	}

	public String getValor() {
		return valor;
	}
}
