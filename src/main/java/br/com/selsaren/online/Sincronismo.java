package br.com.selsaren.online;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.selsaren.IP.R;
import br.com.selsaren.table.TabConfigIMEI;
import br.com.selsaren.table.Tabela;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executa a fila de tabelas da ConfiguracaoOnline fora da thread principal: para cada tabela
 * pede ao servidor (ClienteWS) o metodo da tabela e carrega a resposta com
 * recuperaTabela(id).atualizaTabela. Para na primeira falha (a tabela que falhou fica como
 * estava). Progresso e fim sao entregues na thread principal.
 */
public class Sincronismo {

	/** Recebe o andamento na thread principal. */
	public interface Ouvinte {

		/** Tabela posicao (1..total) comecando. */
		void progresso(int posicao, int total, String descricao);

		/** Fim: erro null quando todas as tabelas foram carregadas. */
		void concluido(int total, String erro);
	}

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	private Sincronismo() {
	}

	/**
	 * Sincroniza a fila atual de config. A tabela 1000 (registro do aparelho) usa a requisicao do
	 * IMEI e grava o coletor recebido em CONFIGURACAO_SERVIDOR; as demais usam
	 * configuraSincronismo(usuario). Ao fim sem erro chama atualizaInfoSincronismo.
	 */
	public static void executa(Activity activity, ConfiguracaoOnline config, String usuario, Ouvinte ouvinte) {
		Context contexto = activity.getApplicationContext();
		Handler principal = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(() -> {
			int total = config.getQuantidadeSinc();
			String descricao = "";
			String erro = null;
			try {
				ClienteWS cliente = new ClienteWS(contexto, config.getDBSqlDDL());
				for (int i = 0; i < total; i++) {
					int id = config.getSincronismo(i);
					descricao = config.getDescricaoSincronismo(contexto, id);
					final int posicao = i + 1;
					final String rotulo = descricao;
					principal.post(() -> ouvinte.progresso(posicao, total, rotulo));

					Vector<?> requisicao = (id == 1000) ? config.configuraSincronismoIMEI(activity) : config.configuraSincronismo(usuario);
					String resposta = cliente.executa(config.getMetodoSincronismo(id), id, config.recuperaIdentificadorTela(id), requisicao);
					Tabela tabela = config.recuperaTabela(id);
					if (tabela == null)
						throw new Exception(contexto.getString(R.string.onl_sinc_tabela_desconhecida, id));
					if (id == 1000 && tabela instanceof TabConfigIMEI)
						((TabConfigIMEI) tabela).setSincronismoForUpdateDBConfiguracao(true);
					tabela.atualizaTabela(contexto, resposta);
				}
				config.atualizaInfoSincronismo(contexto);
			} catch (Exception e) {
				erro = contexto.getString(R.string.onl_sinc_falha, descricao, String.valueOf(e.getMessage()));
			}
			final String resultado = erro;
			principal.post(() -> ouvinte.concluido(total, resultado));
		});
	}
}
