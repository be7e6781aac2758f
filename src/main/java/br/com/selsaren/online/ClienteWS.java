package br.com.selsaren.online;

import android.content.Context;

import br.com.selsaren.IP.R;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DadosConfiguracao;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Cliente do servico web: POST http://HOST:PORTA/SERVICO/<metodo> com o corpo JSON
 * {"tabela": id, "telas": "ids" | null, "requisicao": [...]} (sincronismo) ou com o texto das
 * fichas (envio) e devolve o texto da resposta (o
 * protocolo esta descrito em stubs/servidor/Servidor.java). O servidor vem de
 * CONFIGURACAO_SERVIDOR; um valor vazio usa o padrao FLAVOR_CONFIG_SERVER_*.
 */
public class ClienteWS {

	private static final int TEMPO_CONEXAO = 15000;
	private static final int TEMPO_LEITURA = 60000;

	private final Context contexto;
	private final String endereco;

	public ClienteWS(Context context, DBSqlDDL ddl) {
		contexto = context;
		DadosConfiguracao dados = new DBConfiguracao(ddl).getConfiguracao();
		String host = valor(dados != null ? dados.host : null, context.getString(R.string.FLAVOR_CONFIG_SERVER_HOST));
		String porta = valor(dados != null ? dados.porta : null, context.getString(R.string.FLAVOR_CONFIG_SERVER_PORTA));
		String servico = valor(dados != null ? dados.servico : null, context.getString(R.string.FLAVOR_CONFIG_SERVER_SERVICO));
		endereco = "http://" + host + ":" + porta + "/" + servico + "/";
	}

	/** Texto devolvido pelo metodo; IOException quando o servidor falha ou nao responde. */
	public String executa(String metodo, int tabela, String telas, Vector<?> requisicao) throws IOException {
		Map<String, Object> corpo = new LinkedHashMap<String, Object>();
		corpo.put("tabela", tabela);
		corpo.put("telas", telas);
		corpo.put("requisicao", requisicao);
		return envia(metodo, new Gson().toJson(corpo));
	}

	/**
	 * Envio de fichas: o corpo e o texto dado (o que configuraStringEnvio monta) e a resposta traz
	 * o resultado de cada registro; IOException quando o servidor falha ou nao responde.
	 */
	public String envia(String metodo, String texto) throws IOException {
		byte[] envio = texto.getBytes(StandardCharsets.UTF_8);

		HttpURLConnection conexao = null;
		int status;
		String resposta;
		try {
			conexao = (HttpURLConnection) new URL(endereco + metodo).openConnection();
			conexao.setRequestMethod("POST");
			conexao.setDoOutput(true);
			conexao.setConnectTimeout(TEMPO_CONEXAO);
			conexao.setReadTimeout(TEMPO_LEITURA);
			conexao.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = conexao.getOutputStream()) {
				out.write(envio);
			}
			status = conexao.getResponseCode();
			resposta = le(status < 400 ? conexao.getInputStream() : conexao.getErrorStream());
		} catch (IOException e) {
			throw new IOException(contexto.getString(R.string.onl_ws_sem_conexao, endereco, String.valueOf(e.getMessage())), e);
		} finally {
			if (conexao != null)
				conexao.disconnect();
		}
		if (status != HttpURLConnection.HTTP_OK)
			throw new IOException(contexto.getString(R.string.onl_ws_erro, status, resposta));
		return resposta;
	}

	private static String le(InputStream in) throws IOException {
		if (in == null)
			return "";
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		try (InputStream entrada = in) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = entrada.read(buffer)) != -1)
				saida.write(buffer, 0, n);
		}
		return new String(saida.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String valor(String gravado, String padrao) {
		return (gravado != null && !gravado.trim().isEmpty()) ? gravado.trim() : padrao;
	}
}
