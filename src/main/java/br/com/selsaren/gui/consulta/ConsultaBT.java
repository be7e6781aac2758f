/*
 * Contract for the Bluetooth consulta screen: title, rows, display fields and detail lines, each
 * chosen by idConsulta and Parcelable so it can travel in an Intent.
 */
package br.com.selsaren.gui.consulta;

import android.content.Context;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Consulta dos dados recebidos por Bluetooth (tela ListaConsultaBT).
 */
public interface ConsultaBT extends Parcelable {

	String getTituloConsulta(Context contexto, int idConsulta);

	ArrayList<DadosConsulta> getListaItens(Context contexto, int idConsulta) throws Exception;

	DadosConsulta getCamposExibicao(Context contexto, int idConsulta);

	ArrayList<DadosDetalheConsulta> getDetalhes(Context contexto, int idConsulta, DadosConsulta item);
}
