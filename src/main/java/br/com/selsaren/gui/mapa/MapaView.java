package br.com.selsaren.gui.mapa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import br.com.selsaren.mapa.FichaGPS;

/**
 * STAND-IN for a map renderer (no map SDK nor tiles in this build): a blank area where each ficha
 * is a dot in its marker colour, placed by latitude/longitude. The bounding box of the markers is
 * scaled into the view with one scale for both axes (north up), so the relative places are kept.
 * A tap on a dot hands its ficha to the listener.
 */
public class MapaView extends View {

	public interface OnMarcadorClickListener {
		void onMarcadorClick(FichaGPS ficha);
	}

	private final List<FichaGPS> fichas = new ArrayList<FichaGPS>();
	private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float raio;
	private OnMarcadorClickListener listener;
	// Limites das posicoes das fichas, calculados em setFichas
	private double minLat, maxLat, minLon, maxLon;

	public MapaView(Context context) {
		super(context);
		raio = 10 * getResources().getDisplayMetrics().density;
		setBackgroundColor(Color.rgb(240, 240, 235));
	}

	public void setFichas(List<FichaGPS> novas) {
		fichas.clear();
		if (novas != null)
			fichas.addAll(novas);
		minLat = minLon = Double.MAX_VALUE;
		maxLat = maxLon = -Double.MAX_VALUE;
		for (FichaGPS f : fichas) {
			minLat = Math.min(minLat, f.getLatitude());
			maxLat = Math.max(maxLat, f.getLatitude());
			minLon = Math.min(minLon, f.getLongitude());
			maxLon = Math.max(maxLon, f.getLongitude());
		}
		invalidate();
	}

	public void setOnMarcadorClickListener(OnMarcadorClickListener listener) {
		this.listener = listener;
	}

	/** Cor do marcador: o matiz da ficha com saturacao e brilho cheios. */
	public static int getCor(FichaGPS ficha) {
		return Color.HSVToColor(new float[] {ficha.getMarcador(), 1f, 1f});
	}

	/** Posicao do marcador na view (pixels). */
	public PointF getPosicao(FichaGPS ficha) {
		float margem = raio * 2;
		float largura = Math.max(getWidth() - 2 * margem, 1);
		float altura = Math.max(getHeight() - 2 * margem, 1);
		double spanLon = maxLon - minLon;
		double spanLat = maxLat - minLat;
		// Uma escala para os dois eixos; todos no mesmo ponto: centro da view
		double escala = Math.min(spanLon > 0 ? largura / spanLon : Double.MAX_VALUE,
				spanLat > 0 ? altura / spanLat : Double.MAX_VALUE);
		if (escala == Double.MAX_VALUE)
			escala = 0;
		float x = (float) (getWidth() / 2f + (ficha.getLongitude() - (minLon + maxLon) / 2) * escala);
		float y = (float) (getHeight() / 2f - (ficha.getLatitude() - (minLat + maxLat) / 2) * escala);
		return new PointF(x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (FichaGPS ficha : fichas) {
			PointF p = getPosicao(ficha);
			pincel.setStyle(Paint.Style.FILL);
			pincel.setColor(getCor(ficha));
			canvas.drawCircle(p.x, p.y, raio, pincel);
			pincel.setStyle(Paint.Style.STROKE);
			pincel.setColor(Color.DKGRAY);
			canvas.drawCircle(p.x, p.y, raio, pincel);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			return true;
		if (event.getAction() != MotionEvent.ACTION_UP)
			return super.onTouchEvent(event);

		// O marcador mais proximo do toque, dentro de duas vezes o raio
		FichaGPS tocada = null;
		double menor = raio * 2;
		for (FichaGPS ficha : fichas) {
			PointF p = getPosicao(ficha);
			double distancia = Math.hypot(p.x - event.getX(), p.y - event.getY());
			if (distancia <= menor) {
				menor = distancia;
				tocada = ficha;
			}
		}
		if (tocada != null && listener != null) {
			listener.onMarcadorClick(tocada);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
