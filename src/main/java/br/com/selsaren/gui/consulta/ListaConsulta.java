/*
 * Shows the fichas of a local consulta for the filters chosen on FiltroConsulta and offers actions
 * on each. onCreate loads the records once through getConsulta and adds one row per record, either
 * the module's own view or the text built by formata. A tap builds a list dialog from the module's
 * menu resource and executaOpcao sends the choice first to the module, then to the built-in
 * detail, item, photo and print actions. The static formata methods turn DadosConsulta
 * configurations and detail lines into plain text.
 */
package br.com.selsaren.gui.consulta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.bluetooth.printerZJ5802.PrinterActivity;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBSqlDML;
import br.com.selsaren.util.Decimal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lista da consulta local (extras "CONSULTA_DB" = DBConsulta, "FILTROS" = FiltrosSelecionados):
 * as fichas de getConsulta, uma linha por ficha como getCamposExibicao pede. Tocar uma ficha abre
 * as opcoes de getMenuConsulta: detalhes, itens, fotos e impressao.
 */
public class ListaConsulta extends Activity {

	private DBConsulta consulta;
	private FiltrosSelecionados filtros;
	/**
	 * Starts empty so that when getConsulta throws, the loop adds nothing and the "no records"
	 * text is shown below the error.
	 */
	private ArrayList<DadosConsulta> registros = new ArrayList<DadosConsulta>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		consulta = getIntent().getParcelableExtra("CONSULTA_DB");
		filtros = (FiltrosSelecionados) getIntent().getSerializableExtra("FILTROS");
		setTitle(consulta.getTituloConsulta(this));

		int margem = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(margem, margem, margem, margem);

		TextView tvTitulo = new TextView(this);
		tvTitulo.setText(consulta.getTituloConsulta(this));
		tvTitulo.setTextSize(20);
		layout.addView(tvTitulo);

		// A null legend adds nothing.
		String legenda = consulta.getLegenda(this);
		if (legenda != null)
			layout.addView(texto(legenda));
		// 0 means the module has no header layout.
		if (consulta.getLayoutCabecalho() != 0)
			layout.addView(LayoutInflater.from(this).inflate(consulta.getLayoutCabecalho(), layout, false));

		try {
			registros = consulta.getConsulta(this, filtros);
		} catch (Exception e) {
			layout.addView(texto(getString(R.string.con_erro, e.getMessage())));
		}

		// Read once and shared by every row that has no custom view.
		DadosConsulta campos = consulta.getCamposExibicao(this);
		for (int i = 0; i < registros.size(); i++) {
			final DadosConsulta registro = registros.get(i);
			// A null view means the module has no custom row, so the text form is used.
			View linha = consulta.getViewItemPersonalizada(this, registro);
			if (linha == null)
				linha = texto(formata(campos, registro));
			linha.setPadding(0, margem / 2, 0, margem / 2);
			linha.setOnClickListener(v -> mostraOpcoes(v, registro));
			layout.addView(linha);
		}
		if (registros.isEmpty())
			layout.addView(texto(getString(R.string.con_nenhum_registro)));

		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
	}

	private TextView texto(String texto) {
		TextView tv = new TextView(this);
		tv.setText(texto);
		return tv;
	}

	/**
	 * Texto de uma linha: "rotulo: valor" para cada campo, "QUEBRA_LINHA_n" quebra a linha,
	 * "FIELD_SEM_LABEL_n" vai sem rotulo. Um campo com separador emenda o seguinte com ele
	 * (separador vazio = um espaco); com casas decimais o valor e formatado.
	 */
	public static String formata(DadosConsulta campos, DadosConsulta registro) {
		StringBuilder sb = new StringBuilder();
		if (campos == null)
			return sb.toString();
		String emenda = null;
		// Example: "Doc" -> DOC with separator "-", "Serie" -> SERIE, "QUEBRA_LINHA_1",
		// "FIELD_SEM_LABEL_1" -> OBS, with DOC=12, SERIE=A, OBS=x, gives "Doc: 12-A" then a new
		// line with "x".
		for (Map.Entry<String, String> campo : campos.getDados().entrySet()) {
			String chave = campo.getKey();
			if (chave.startsWith("QUEBRA_LINHA")) {
				sb.append('\n');
				// A line break also drops a pending separator, so a join never crosses lines.
				emenda = null;
				continue;
			}
			// A column missing from the record gives "", since getDado never returns null.
			String valor = registro.getDado(campo.getValue());
			int casas = campos.getCasasDecimais(chave);
			// -1 means no decimal places were set, and the value is shown as it is.
			if (casas >= 0)
				valor = Decimal.formatDouble(valor, casas);
			if (emenda != null) {
				sb.append(emenda);
			} else {
				// Entries that are not joined are set three spaces apart, except at the very start
				// and right after a line break.
				if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n')
					sb.append("   ");
				if (!chave.startsWith("FIELD_SEM_LABEL"))
					sb.append(chave).append(": ");
			}
			sb.append(valor);
			String separador = campos.getSeparador(chave);
			// An empty separator still joins the next entry, using one space.
			emenda = separador == null ? null : (separador.isEmpty() ? " " : separador);
		}
		return sb.toString();
	}

	/** "rotulo valor", uma linha por detalhe. */
	public static String formata(ArrayList<DadosDetalheConsulta> detalhes) {
		StringBuilder sb = new StringBuilder();
		if (detalhes != null)
			for (DadosDetalheConsulta d : detalhes)
				sb.append(d.getLabel()).append(' ').append(d.getValor()).append('\n');
		// trim drops the final newline, and also leading spaces of the first label.
		return sb.toString().trim();
	}

	/** As opcoes do menu da consulta para a ficha tocada. */
	private void mostraOpcoes(View linha, final DadosConsulta registro) {
		// The PopupMenu is never shown; it only turns the module's menu resource into a Menu whose
		// titles feed the dialog.
		Menu menu = new PopupMenu(this, linha).getMenu();
		getMenuInflater().inflate(consulta.getMenuConsulta(), menu);
		// ids is parallel to titulos, so the chosen list index maps back to the menu item id.
		final int[] ids = new int[menu.size()];
		String[] titulos = new String[menu.size()];
		for (int i = 0; i < menu.size(); i++) {
			ids[i] = menu.getItem(i).getItemId();
			titulos[i] = menu.getItem(i).getTitle().toString();
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.e_opcoes_item)
				.setItems(titulos, (dialog, which) -> executaOpcao(registro, ids[which]))
				.show();
	}

	private void executaOpcao(DadosConsulta registro, int opcao) {
		// The module gets the option first; true means it handled it and the built-in actions are
		// skipped.
		if (consulta.onContextMenuItemSelected(this, opcao))
			return;
		if (opcao == R.id.consulta_menu_detalhes)
			mostra(consulta.getTituloConsulta(this), formata(consulta.getDetalhes(this, registro)));
		else if (opcao == R.id.consulta_menu_itens)
			mostraItens(registro);
		else if (opcao == R.id.consulta_menu_fotos)
			mostraFotos(registro);
		else if (opcao == R.id.consulta_menu_imprimir)
			imprime(registro);
	}

	private void mostra(String titulo, String mensagem) {
		new AlertDialog.Builder(this)
				.setTitle(titulo)
				.setMessage(mensagem)
				.setPositiveButton(R.string.e_ok, null)
				.show();
	}

	/** Itens da ficha com o mesmo status de envio da lista, por grupo (titulo do grupo antes). */
	private void mostraItens(DadosConsulta registro) {
		StringBuilder sb = new StringBuilder();
		try {
			HashMap<String, DadosConsulta> campos = consulta.getCamposExibicaoItem(this);
			// filtros.situacao is passed on, so items follow the same send status as the list;
			// TreeMap below sorts the groups by key.
			HashMap<String, ArrayList<DadosConsulta>> grupos = consulta.getConsultaItens(this, consulta.getDocumento(registro), filtros.situacao);
			if (grupos != null)
				for (Map.Entry<String, ArrayList<DadosConsulta>> grupo : new TreeMap<String, ArrayList<DadosConsulta>>(grupos).entrySet()) {
					if (grupo.getValue() == null || grupo.getValue().isEmpty())
						continue;
					sb.append(grupo.getKey()).append('\n');
					for (DadosConsulta item : grupo.getValue())
						sb.append(formata(campos != null ? campos.get(grupo.getKey()) : null, item)).append("\n\n");
				}
		} catch (Exception e) {
			sb.append(getString(R.string.con_erro, e.getMessage()));
		}
		// With no items and no error the dialog shows the "no items" text.
		mostra(getString(R.string.e_menu_itens), sb.length() > 0 ? sb.toString().trim() : getString(R.string.con_sem_itens));
	}

	/** Titulo das fotos da ficha e os arquivos gravados na tabela FOTO, ou "sem fotos". */
	private void mostraFotos(DadosConsulta registro) {
		DadosFotoConsulta fotos = consulta.getDadosFotoConsulta(this, registro);
		String titulo = fotos != null ? fotos.getTitulo() : getString(R.string.e_menu_fotos);
		ArrayList<String> arquivos = new ArrayList<String>();
		if (fotos != null) {
			DBSqlDML sql = new DBSqlDML(DBConnection.getInstance(new DBSqlDDL_IP()));
			// A tabela FOTO so existe depois da primeira foto gravada
			Cursor tabela = sql.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { DBFoto.TBL_FOTO });
			boolean existe = tabela.moveToFirst();
			tabela.close();
			if (existe) {
				// Photos are matched by ficha type and document and come back ordered by item.
				Cursor c = sql.query(DBFoto.TBL_FOTO, new String[] { DBFoto.FLD_ARQUIVO }, DBFoto.FLD_FICHA + " = ? AND " + DBFoto.FLD_DOCUMENTO + " = ?",
						new String[] { String.valueOf(fotos.getTipo()), String.valueOf(fotos.getDocumento()) }, null, null, DBFoto.FLD_ITEM);
				while (c.moveToNext())
					arquivos.add(c.getString(0));
				c.close();
			}
		}
		if (arquivos.isEmpty())
			mostra(titulo, getString(R.string.con_sem_fotos));
		else
			mostra(titulo, getString(R.string.con_fotos, arquivos.size()) + "\n" + String.join("\n", arquivos));
	}

	/** A reimpressao fica com a PrinterActivity (extra "IMPRESSAO", requisicao 6). */
	private void imprime(DadosConsulta registro) {
		// A null Impressao leaves nothing to print and opens nothing.
		Impressao impressao = consulta.getImpressao(registro);
		if (impressao != null)
			startActivityForResult(new Intent(this, PrinterActivity.class).putExtra("IMPRESSAO", impressao), 6);
	}
}
