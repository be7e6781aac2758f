package br.com.selsaren.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import br.com.selsaren.gui.cadastro.BaseTelaCadastro;

/**
 * Grupo de escolha de um campo da tela de cadastro (ex.: caixas de marcar exclusivas). O valor
 * vai para o campo como texto ("-1" = nada escolhido).
 */
public abstract class CustomRadioGroup extends LinearLayout {

	/**
	 * Falso enquanto a tela carrega o valor do campo, para os eventos de mudanca nao rodarem.
	 */
	private boolean executaEventoChange = true;

	public CustomRadioGroup(Context context) {
		super(context);
	}

	public CustomRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Chamado uma vez, logo depois de criado, com a tela que o contem.
	 */
	public abstract void configuracoesAdicionais(BaseTelaCadastro telaCadastro);

	public abstract String getValor();

	public abstract void setValor(int valor);

	public boolean getExecutaEventoChange() {
		return executaEventoChange;
	}

	public void setExecutaEventoChange(boolean executaEventoChange) {
		this.executaEventoChange = executaEventoChange;
	}
}
