package br.com.selsaren.mapa;

import android.content.Context;
import android.os.Parcelable;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TableRow;

import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.table.Tabela;

/**
 * What a module puts on the map screen: the ficha types to choose from, an optional extra filter,
 * and the selections (ficha type index, date filter, start and end date "dd/MM/yyyy").
 */
public interface PersonalizacaoMapa extends Parcelable {

	String[] getTipoFichasDesc(Context contexto);

	AdapterView.OnItemSelectedListener getOnItemSelectedListenerTipoFicha();

	boolean possuiFiltro1();

	String getInfoFiltro1();

	Field getFieldFiltro1(Context contexto);

	void setTableRowFiltro1(TableRow tableRow);

	TableRow getTableRowFiltro1();

	void setEditTextFiltro1(EditText editText);

	Tabela getTabelaPesquisaFiltro1();

	void consistenciaFiltro1(Context contexto) throws Exception;

	int getSelectedIndiceTipoFicha();

	void setSelectedIndiceTipoFicha(int indiceTipoFicha);

	String getSelectedFiltroData();

	void setSelectedFiltroData(String filtroData);

	String getSelectedDataInic();

	void setSelectedDataInic(String dataInic);

	String getSelectedDataFina();

	void setSelectedDataFina(String dataFina);

	/** The DB tables of the chosen ficha type (index 0 = all). */
	DBConsulta[] getSelectedDBConsulta();

	Parametros getParametros();

	PersonalizacaoTelaCampos getPersonalizacaoTelaCampos();
}
