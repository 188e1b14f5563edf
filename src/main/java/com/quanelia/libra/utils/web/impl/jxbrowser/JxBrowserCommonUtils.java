package com.quanelia.libra.utils.web.impl.jxbrowser;

import com.quanelia.libra.utils.web.LibraWebBrowserConstants;
import com.teamdev.jxbrowser.net.FormData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JxBrowserCommonUtils {
	
	private static Map<String,String> MIME_TYPE_MAP = new HashMap<String,String>();
	
	static {
		MIME_TYPE_MAP.put(".html",  "text/html");
		MIME_TYPE_MAP.put(".js",  "text/javascript");
		MIME_TYPE_MAP.put(".css",  "text/css");
		MIME_TYPE_MAP.put(".svg",  "image/svg+xml");
		MIME_TYPE_MAP.put(".webp",  "image/webp");
		
	}
	/**
	 * Expects input like "{'a':'1'};{'b':'2'}", which gives "a=1&b=2"; null gives "". Names and
	 * values are joined as they are, without URL encoding.
	 */
	public static String extractParamPostQuery(String parametrosPost) {
		StringBuffer sbParamPost = new StringBuffer();
		if (parametrosPost != null) {					
			// limpiamos string de parámetros quitando espacios en blanco y los dos caracteres iniciales y finales
			parametrosPost = parametrosPost.trim();
			// This drops the leading "{'" and the trailing "'}". A trimmed input shorter than 3
			// characters makes substring throw.
			parametrosPost = parametrosPost.substring(2, parametrosPost.length()-2);

			// dividimos la lista de parámetros separados por '};{'
			String[] splitParams = parametrosPost.split("'\\};\\{'");
			
			for (String parametro:splitParams) {
				// obtenemos nombre y valor de parámetro separado por ':'
				String[] splitParamValor = parametro.split("':'", -1);
				String nombreParametro = splitParamValor[0];
				// Every pair must contain "':'", otherwise this index throws. An empty value is kept
				// as "". Any text after a second "':'" is dropped.
				String valorParametro = splitParamValor[1];

				if (sbParamPost.length()>0) {
					sbParamPost.append("&");
				}
				sbParamPost.append(nombreParametro+"="+valorParametro);
			}
		}
		return sbParamPost.toString();
	}
	
	/**
	 * Takes the same input format as extractParamPostQuery, but returns the pairs as form data
	 * instead of a query string.
	 */
	public static FormData extractFormDataPost(String parametrosPost) {
		FormData.Builder formDataBuilder = FormData.newBuilder();
		if (parametrosPost != null) {					
			// limpiamos string de parámetros quitando espacios en blanco y los dos caracteres iniciales y finales
			parametrosPost = parametrosPost.trim();
			parametrosPost = parametrosPost.substring(2, parametrosPost.length()-2);

			// dividimos la lista de parámetros separados por '};{'
			String[] splitParams = parametrosPost.split("'\\};\\{'");
			
			for (String parametro:splitParams) {
				// obtenemos nombre y valor de parámetro separado por ':'
				String[] splitParamValor = parametro.split("':'", -1);
				String nombreParametro = splitParamValor[0];
				String valorParametro = splitParamValor[1];
				
				formDataBuilder.addPair(FormData.Pair.of(nombreParametro, valorParametro));
			}
		}
		
		return formDataBuilder.build();
	}
	
	public static String getMimeType(String path) {
		// The path must contain a ".", otherwise substring(-1) throws. The match is
		// case-sensitive: "a.min.js" maps to ".js", and an unknown extension falls back to
		// text/html.
		String extension = path.substring(path.lastIndexOf("."));
		return MIME_TYPE_MAP.containsKey(extension)?MIME_TYPE_MAP.get(extension):"text/html";
	}
	
	public static boolean isDestinoPropioServidor(String url) {
		return url.startsWith(LibraWebBrowserConstants.URL_SELF_REDIRECT);
	}
	
	public static boolean isUrlBipInteractivo(String url) {
		return url.indexOf(".xdo") != -1;
	}
	
	public static boolean isUrlPopupRendered(String url) {
		boolean rendered = true;
		if (isDestinoPropioServidor(url) && isUrlBipInteractivo(url)) {
			rendered = false;
		}
		return rendered;
	}
	
	public static String getUrlRedirect(String currentUrl, String newUrl) {
		String urlRedirect = newUrl;
		if (isDestinoPropioServidor(newUrl)) {
			int posSeparador = getIndexOfStringAtOcurrence(currentUrl,"/",3);	
			if (posSeparador != -1) {
				String servidorOrigen = currentUrl.substring(0, posSeparador+1);
				urlRedirect = urlRedirect.replace(LibraWebBrowserConstants.URL_SELF_REDIRECT, servidorOrigen);
			}
			
			if (isUrlBipInteractivo(urlRedirect)) {
				// In .xdo URLs, encoded "&P_LIBRA_" separators are turned back into real
				// parameters.
				urlRedirect = urlRedirect.replaceAll("%26P_LIBRA_", "&P_LIBRA_");
			}
		}
		return urlRedirect;
	}
	
	public static int getIndexOfStringAtOcurrence(String cadena,String cadenaBusqueda, int numOcurrencia) {
		List<Integer> listPos = new ArrayList<Integer>();
		for (int index = cadena.indexOf(cadenaBusqueda);index >= 0;index = cadena.indexOf(cadenaBusqueda,index+1)) {
			listPos.add(index);
		}
		
		// numOcurrencia counts from 1. Zero makes get(-1) throw. Searching from index+1 also
		// counts overlapping matches.
		return listPos.size()>=numOcurrencia?listPos.get(numOcurrencia-1):-1;		
	}
	
	/**
	 * Devuelve el nivel de zoom a partir de la resolución microsoft DPI
	 * Únicamente contempla zooms positivos
	 */
	public static double getZoomBase0FromDPI(Integer dpi) {
		double zoom = 0;
		if (dpi >= 264) { 
			zoom = 4;
		} else if (dpi >= 220) {
			zoom = 3;
		} else if (dpi >= 182) {
			zoom = 2;
		} else if (dpi >= 140) {
			zoom = 1;
		} else if (dpi >= 114) {
			zoom = 0.5;
		} else {
			zoom = 0;
		}
		return zoom;
		
	}
	
	public static String toJarUrl(String url) {
		return url.replace("jar://file", "jar:file:");		
	}
}
