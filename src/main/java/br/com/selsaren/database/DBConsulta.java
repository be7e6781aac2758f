package br.com.selsaren.database;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.gui.consulta.DadosAssinaturaConsulta;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.gui.consulta.DadosDetalheConsulta;
import br.com.selsaren.gui.consulta.DadosFotoConsulta;
import br.com.selsaren.gui.consulta.FiltrosSelecionados;
import br.com.selsaren.gui.consulta.ListaConsulta;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.mapa.PersonalizacaoMapa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A ficha table that the consulta, Bluetooth consulta and map screens can list. Implemented by
 * DBTab subclasses, so it travels in Intents as a Parcelable.
 */
public interface DBConsulta extends Parcelable {

	// Lista e detalhes

	String getTituloConsulta(Context context);

	String getLegenda(Context context);

	int getLayoutCabecalho();

	/** R.menu id of the record's context menu. */
	int getMenuConsulta();

	View getViewItemPersonalizada(Context context, DadosConsulta consulta);

	/** Label -> column of the list lines (see DadosConsulta). */
	DadosConsulta getCamposExibicao(Context context);

	/** Label -> ORDER BY text. */
	DadosConsulta getCamposOrdenacao(Context context);

	String getDocumento(DadosConsulta consulta);

	boolean onContextMenuItemSelected(ListaConsulta activity, int tipoOperacao);

	ArrayList<DadosConsulta> getConsulta(Context context, FiltrosSelecionados filtros) throws Exception;

	ArrayList<DadosConsulta> getConsulta(Context context, String tipoData, String dataInicial, String dataFinal,
			String situacao, String ordenacao, String filtro1, String filtro2) throws Exception;

	ArrayList<DadosDetalheConsulta> getDetalhes(Context context, DadosConsulta consulta);

	/** Item group title -> label/column configuration of its lines. */
	HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context);

	/** Item group title -> items of the document whose ENVIO differs from situacao. */
	HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(Context context, String documento, String situacao) throws Exception;

	boolean customizaDadosConsulta(Context context, DadosConsulta consulta, String campo, String valor);

	// Filtros extras

	String getTitleFiltro1(Context context);

	String getTitleFiltro2(Context context);

	String getFieldNameFiltro1();

	String getFieldNameFiltro2();

	int getFieldIDFiltro1();

	int getFieldIDFiltro2();

	String getDescricaoFiltro1(String codigo);

	String getDescricaoFiltro2(String codigo);

	void consisteFiltro1(Context context, String codigo) throws Exception;

	void consisteFiltro2(Context context, String codigo) throws Exception;

	// Bluetooth

	ArrayList<DadosConsulta> getConsultaBT(Context context, ArrayList<String[]> linhas) throws Exception;

	DadosConsulta getCamposExibicaoBT(Context context);

	ArrayList<DadosDetalheConsulta> getDetalhesBT(Context context, DadosConsulta consulta);

	int getVersaoConsulta();

	// Mapa

	List<FichaGPS> getConsultaGPS(Context context, PersonalizacaoMapa personalizacaoMapa) throws Exception;

	// Assinatura, impressao e fotos

	DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context context, DadosConsulta consulta);

	Impressao getImpressao(DadosConsulta consulta);

	DadosFotoConsulta getDadosFotoConsulta(Context context, DadosConsulta consulta);
}
