package br.com.selsaren.gui.menus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.selsaren.ActivityPrincipal;
import br.com.selsaren.IP.R;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.configuracao.ConfigPersonalizada;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.login.LoginConfiguracao;
import br.com.selsaren.mapa.PersonalizacaoMapa;
import br.com.selsaren.online.ConfiguracaoMenuSincronismo;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.Transmissao;
import br.com.selsaren.table.Parametros;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Base do menu principal: toolbar com gaveta (configuracao/sincronismo, reset, logout), grade
 * com os itens de menu habilitados, logout por inatividade e controle de data/hora de gravacao.
 * A subclasse preenche os campos antes de super.onCreate, chama setContentView e depois
 * setGridAndScroll, setToolBar e setItensMenu.
 */
public abstract class MenuPrincipal extends AppCompatActivity {

	protected int sistema;
	protected int modulo;
	protected DBSqlDDL dbSqlDDL;
	protected Parametros parametros;
	protected ConfiguracaoOnline configuraOnline;
	protected PersonalizacaoTelaCampos personalizacaoTelaCampos;
	protected PersonalizacaoMapa personalizacaoMapa;
	protected ConfigPersonalizada configPersonalizada;
	protected LoginConfiguracao loginConfiguracao;
	protected String coletor = "";

	private GridView gridView;
	private ScrollView scrollView;
	private DrawerLayout drawerLayout;
	private ViewGroup navView;

	private ItemMenu[] itensMenu;
	private final ArrayList<Integer> listaItemMenu = new ArrayList<>();

	// Inatividade: instante (relogio desde o boot, que o usuario nao altera) da ultima interacao e
	// da anterior a ela
	private long ultimaInteracao;
	private long inicioInatividade;
	private boolean abriuOutraTela;

	/**
	 * Item da grade do menu: id (chave unica), titulo, imagem, layout da celula e acao.
	 */
	public static class ItemMenu {

		private final int id;
		private final String titulo;
		private final int idDrawable;
		private final int idLayout;
		private final View.OnClickListener onClickListener;

		public ItemMenu(int id, String titulo, int idDrawable, int idLayout, View.OnClickListener onClickListener) {
			this.id = id;
			this.titulo = titulo;
			this.idDrawable = idDrawable;
			this.idLayout = idLayout;
			this.onClickListener = onClickListener;
		}

		public int getId() {
			return id;
		}

		public String getTitulo() {
			return titulo;
		}

		public int getIdDrawable() {
			return idDrawable;
		}

		public int getIdLayout() {
			return idLayout;
		}

		public View.OnClickListener getOnClickListener() {
			return onClickListener;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			coletor = new DBConfiguracao(dbSqlDDL).getNumeroColetor();
		} catch (Exception e) {
			coletor = "";
		}

		// Inicio da sessao: pede a permissao da impressora Bluetooth (Android 12 em diante) e a da
		// posicao GPS que as fichas leem com CONECTAR_PLAYSERVICE_GPS
		ArrayList<String> permissoes = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && configPersonalizada.isRequestBluetoothPermission(this))
			permissoes.add(Manifest.permission.BLUETOOTH_CONNECT);
		if (parametros.getBooleanConfig("CONECTAR_PLAYSERVICE_GPS"))
			permissoes.add(Manifest.permission.ACCESS_FINE_LOCATION);
		if (!permissoes.isEmpty())
			ActivityCompat.requestPermissions(this, permissoes.toArray(new String[0]), 0);

		ultimaInteracao = SystemClock.elapsedRealtime();
		inicioInatividade = ultimaInteracao;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// O tempo gasto nas telas abertas pelo menu nao conta como inatividade
		if (abriuOutraTela) {
			ultimaInteracao = SystemClock.elapsedRealtime();
			inicioInatividade = ultimaInteracao;
			abriuOutraTela = false;
		}

		// A configuracao pode ter mudado (sincronismo)
		if (itensMenu != null)
			atualizaMenu();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		inicioInatividade = ultimaInteracao;
		ultimaInteracao = SystemClock.elapsedRealtime();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		abriuOutraTela = true;
		super.startActivityForResult(intent, requestCode, options);
	}

	// Itens do menu

	/** Adiciona a lista dos itens exibidos (chamado pela subclasse em carregaListaItemMenu). */
	protected abstract void carregaListaItemMenu();

	/** Ajusta as views proprias da subclasse conforme a lista de itens exibidos. */
	protected abstract void configuraListaMenu();

	/** Reset dos dados do aparelho (opcao da gaveta). */
	protected abstract void acaoExclusao();

	protected abstract boolean getUtilizaLogoutInatividade();

	/** Minutos sem interacao ate o logout. */
	protected abstract int getTempoInatividade();

	public void setGridAndScroll(int idGrid, int idScroll) {
		gridView = findViewById(idGrid);
		scrollView = findViewById(idScroll);

		// A altura da grade depende da largura das colunas: recalcula quando a largura muda
		if (gridView != null) {
			gridView.addOnLayoutChangeListener((v, esq, topo, dir, base, esqAnt, topoAnt, dirAnt, baseAnt) -> {
				if (dir - esq != dirAnt - esqAnt)
					v.post(this::ajustaAlturaGrid);
			});
		}
	}

	public void setItensMenu(ItemMenu[] itens) {
		itensMenu = itens;
		atualizaMenu();
	}

	public ItemMenu getItemMenu(int id) {
		if (itensMenu != null) {
			for (ItemMenu item : itensMenu) {
				if (item.getId() == id)
					return item;
			}
		}

		return null;
	}

	public void addItemMenuLista(int id) {
		if (!listaItemMenu.contains(id))
			listaItemMenu.add(id);
	}

	public boolean containsItemMenuLista(int id) {
		return listaItemMenu.contains(id);
	}

	private void atualizaMenu() {
		listaItemMenu.clear();
		carregaListaItemMenu();
		configuraListaMenu();
		configuraGrid();
	}

	// A grade so e preenchida quando o layout a exibe (um layout pode usar so os blocos fixos)
	private void configuraGrid() {
		if (gridView == null || gridView.getVisibility() == View.GONE)
			return;

		ArrayList<ItemMenu> itens = new ArrayList<>();

		for (Integer id : listaItemMenu) {
			ItemMenu item = getItemMenu(id);
			if (item != null)
				itens.add(item);
		}

		gridView.setAdapter(new AdapterItemMenu(itens));
		// Dentro do ScrollView a grade precisa da altura de todas as linhas
		if (gridView.getWidth() > 0)
			gridView.post(this::ajustaAlturaGrid);

		if (scrollView != null)
			scrollView.post(() -> scrollView.scrollTo(0, 0));
	}

	private void ajustaAlturaGrid() {
		BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();

		if (adapter == null)
			return;

		int colunas = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : 1;
		int largura = gridView.getColumnWidth() > 0 ? gridView.getColumnWidth() : gridView.getWidth() / colunas;
		int altura = gridView.getPaddingTop() + gridView.getPaddingBottom();
		int alturaLinha = 0;

		for (int i = 0; i < adapter.getCount(); i++) {
			View celula = adapter.getView(i, null, gridView);
			celula.measure(View.MeasureSpec.makeMeasureSpec(Math.max(largura, 0), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			alturaLinha = Math.max(alturaLinha, celula.getMeasuredHeight());

			if ((i + 1) % colunas == 0 || i == adapter.getCount() - 1) {
				altura += alturaLinha;
				if (i < adapter.getCount() - 1)
					altura += gridView.getVerticalSpacing();
				alturaLinha = 0;
			}
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = altura;
		gridView.setLayoutParams(params);
	}

	/**
	 * Celulas da grade: o layout de cada item, com o titulo no primeiro TextView e a imagem no
	 * primeiro ImageView encontrados.
	 */
	private class AdapterItemMenu extends BaseAdapter {

		private final ArrayList<ItemMenu> itens;

		AdapterItemMenu(ArrayList<ItemMenu> itens) {
			this.itens = itens;
		}

		@Override
		public int getCount() {
			return itens.size();
		}

		@Override
		public Object getItem(int position) {
			return itens.get(position);
		}

		@Override
		public long getItemId(int position) {
			return itens.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemMenu item = itens.get(position);
			View celula = LayoutInflater.from(MenuPrincipal.this).inflate(item.getIdLayout(), parent, false);

			TextView tvTitulo = localizaView(celula, TextView.class);
			if (tvTitulo != null)
				tvTitulo.setText(item.getTitulo());

			ImageView ivImagem = localizaView(celula, ImageView.class);
			if (ivImagem != null)
				ivImagem.setImageResource(item.getIdDrawable());

			celula.setOnClickListener(item.getOnClickListener());

			return celula;
		}
	}

	// Primeira view do tipo, em profundidade
	private static <T extends View> T localizaView(View view, Class<T> tipo) {
		if (tipo.isInstance(view))
			return tipo.cast(view);

		if (view instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) view;

			for (int i = 0; i < grupo.getChildCount(); i++) {
				T encontrada = localizaView(grupo.getChildAt(i), tipo);
				if (encontrada != null)
					return encontrada;
			}
		}

		return null;
	}

	// Toolbar e gaveta

	public void setToolBar(int idToolbar, int idTitulo, int idDrawer, int idNav) {
		Toolbar toolbar = findViewById(idToolbar);

		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
			getSupportActionBar().setTitle(idTitulo);

		drawerLayout = findViewById(idDrawer);

		if (drawerLayout != null) {
			ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.mnu_menu_abrir, R.string.mnu_menu_fechar);
			drawerLayout.addDrawerListener(toggle);
			toggle.syncState();
		}

		View nav = findViewById(idNav);
		navView = nav instanceof ViewGroup ? (ViewGroup) nav : null;

		adicionaOpcaoGaveta(getString(R.string.mnu_configuracao), v -> {
			ConfiguracaoMenuSincronismo sincronismo = ActivityPrincipal.configuracaoMenuSincronismo;

			if (verificarSessaoAtiva() && sincronismo != null)
				sincronismo.exibeDialogConfiguracao(this);
		});
		adicionaOpcaoGaveta(getString(R.string.onl_enviar_pendentes), v -> {
			if (verificarSessaoAtiva() && configuraOnline != null)
				startActivity(new Intent(this, Transmissao.class).putExtra("CONFIGURACAO_ONLINE", configuraOnline)
						.putExtra(Transmissao.EXTRA_PENDENCIA, true));
		});
		adicionaOpcaoGaveta(getString(R.string.mnu_reset), v -> {
			if (verificarSessaoAtiva())
				acaoExclusao();
		});
		adicionaOpcaoGaveta(getString(R.string.mnu_logout), v -> abreLogin());
	}

	private void adicionaOpcaoGaveta(String texto, View.OnClickListener acao) {
		if (navView == null)
			return;

		TextView tvOpcao = criaTextoGaveta(texto);
		tvOpcao.setTextSize(16);
		tvOpcao.setOnClickListener(v -> {
			if (drawerLayout != null)
				drawerLayout.closeDrawers();
			acao.onClick(v);
		});
		navView.addView(tvOpcao);
	}

	private TextView criaTextoGaveta(String texto) {
		int margem = (int) (12 * getResources().getDisplayMetrics().density);
		TextView textView = new TextView(this);

		textView.setText(texto);
		textView.setPadding(0, margem, 0, margem);

		return textView;
	}

	/** Modulo e coletor: subtitulo da toolbar e cabecalho da gaveta. */
	public void configuraInfoModulo() {
		if (getSupportActionBar() != null && coletor != null && !coletor.isEmpty())
			getSupportActionBar().setSubtitle(getString(R.string.mnu_coletor, coletor));

		if (navView == null || configPersonalizada == null)
			return;

		String descModulo = configPersonalizada.getDescModulo(this);
		View primeira = navView.getChildCount() > 0 ? navView.getChildAt(0) : null;
		TextView tvModulo;

		// O cabecalho do layout ja pode trazer a descricao do modulo: so recebe o icone
		if (primeira instanceof TextView && descModulo.contentEquals(((TextView) primeira).getText())) {
			tvModulo = (TextView) primeira;
		} else {
			tvModulo = criaTextoGaveta(descModulo);
			navView.addView(tvModulo, 0);
		}

		tvModulo.setCompoundDrawablesWithIntrinsicBounds(configPersonalizada.getIDImgModulo(), 0, 0, 0);
		tvModulo.setCompoundDrawablePadding((int) (8 * getResources().getDisplayMetrics().density));
	}

	/** Rodape da gaveta com a versao do modulo. */
	public void configuraBotoesMenuFooter() {
		if (navView == null || configPersonalizada == null)
			return;

		TextView tvVersao = criaTextoGaveta(configPersonalizada.getLabelVersaoModulo(this));
		tvVersao.setTextSize(12);
		navView.addView(tvVersao);
	}

	// Sessao e controles

	private void abreLogin() {
		startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		finish();
	}

	/**
	 * false (e volta ao login) quando o logout por inatividade esta ligado e o tempo sem
	 * interacao passou do limite.
	 */
	public boolean verificarSessaoAtiva() {
		int minutos = getTempoInatividade();

		if (getUtilizaLogoutInatividade() && minutos > 0
				&& SystemClock.elapsedRealtime() - inicioInatividade > minutos * 60000L) {
			Toast.makeText(getApplicationContext(), R.string.mnu_sessao_expirada, Toast.LENGTH_LONG).show();
			abreLogin();
			return false;
		}

		return true;
	}

	/**
	 * false quando a data/hora do aparelho e anterior a da ultima gravacao (o usuario e avisado).
	 */
	public boolean validarControleDataHoraGravacao() {
		try {
			if (new DBConfiguracao(dbSqlDDL).validarDataHoraGravacao())
				return true;

			new DialogAlerta(this, getString(R.string.mnu_data_hora_titulo), getString(R.string.mnu_data_hora_invalida), true);
		} catch (Exception e) {
			new DialogAlerta(this, getString(R.string.mnu_data_hora_titulo), e.getMessage(), true);
		}

		return false;
	}

	/**
	 * Avisa quando a pasta de download configurada (na area de arquivos externos da aplicacao)
	 * tem um APK deste aplicativo com versao maior que a instalada.
	 */
	public void verificaAtualizacao() {
		if (configPersonalizada == null || getExternalFilesDir(null) == null)
			return;

		File[] arquivos = new File(getExternalFilesDir(null), configPersonalizada.getDirDownloadApp()).listFiles();

		if (arquivos == null)
			return;

		try {
			int versaoAtual = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

			for (File arquivo : arquivos) {
				if (!arquivo.getName().toLowerCase(Locale.ROOT).endsWith(".apk"))
					continue;

				PackageInfo info = getPackageManager().getPackageArchiveInfo(arquivo.getAbsolutePath(), 0);

				if (info != null && getPackageName().equals(info.packageName) && info.versionCode > versaoAtual) {
					Toast.makeText(this, getString(R.string.mnu_atualizacao_disponivel, arquivo.getAbsolutePath()), Toast.LENGTH_LONG).show();
					return;
				}
			}
		} catch (Exception e) {
			// sem informacao de versao: nada a fazer
		}
	}
}
