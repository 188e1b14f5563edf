/*
 * Wraps an embedded browser engine hosted in a Swing Container. It keeps the engine-neutral state
 * here: page source, POST redirect, zoom, print settings, JavaScript interceptors and observers.
 * Subclasses supply the engine itself through the abstract Impl and InEDT hooks. createInstance
 * loads a router class by reflection and records every browser it creates in a shared static list,
 * which cerrar and forzarCierreNavegadores later empty. Most public operations run their hook
 * directly on the Swing event dispatch thread, or queue it with invokeLater and return before the
 * work is done; ejecutarJavaScriptRetorno is the exception and waits for its result. Three
 * one-permit semaphores, each waited on for at most 30 seconds, coordinate instance creation and
 * closing, the engine, and per-instance JavaScript events.
 */
package com.quanelia.libra.utils.web;

import com.quanelia.libra.saal.core.InstalacionManager;
import com.quanelia.libra.saal.utils.LoggerUtils;
import com.quanelia.libra.saal.utils.StringUtils;
import com.quanelia.libra.utils.web.impl.jxbrowser.JxBrowserCommonUtils;

import java.awt.Component;
import java.awt.Container;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Clase abstracta con tareas comunes en WebBrowsers.
 */
public abstract class LibraWebBrowser implements Serializable {

	private static final long serialVersionUID = -336703243245114898L;
	
	// Time constants
	protected static final int WAIT_SLEEP_MILLISECONDS = 100;
	
	private static final int WAIT_PLUGIN_DISPLAYABLE_SECONDS = 5;
	/**
	 * Number of 100 ms polls in the 5 s wait for a plug-in container: (5 * 1000) / 100 = 50;
	 * waitForPluginDisplayable compares its counter against this after each sleep.
	 */
	private static final int WAIT_PLUGIN_DISPLAYABLE_ITERATIONS = (WAIT_PLUGIN_DISPLAYABLE_SECONDS * 1000) / WAIT_SLEEP_MILLISECONDS;
        
    /**
     * Seconds solicitarSemaforo waits with tryAcquire before giving up.
     */
    private static final int TIMEOUT_SEMAPHORES = 30;
    
    // Seccion actual
    private static final int SECCION_NO_FORMS = 0;
    /**
     * Codes held in aSeccion. analizarContainer only ever assigns PLUGIN_WEB, PLUGIN_WEB_VBEAN or
     * WEB_FRAME, and MENU_LATERAL is the starting value kept when no ancestor matches.
     */
    private static final int SECCION_MENU_LATERAL = 1;
    private static final int SECCION_WEB_FRAME = 2;
    private static final int SECCION_PLUGIN_WEB = 3;
    private static final int SECCION_PLUGIN_WEB_VBEAN = 4;
                
    /**
     * Resolved at run time with getClass, so it holds the concrete subclass name rather than
     * LibraWebBrowser; it is used as the class name in log entries and semaphore traces.
     */
    protected final String CLASSNAME = this.getClass().getName();

    /**
     * Default zoom steps copied into the per-instance _zoomLevel fields; they use the same
     * zero-based scale as _zoom, on which getZoomInicial maps 100% to 0.
     */
    protected static final double ZOOM_LEVEL_SMALLER = 0;
    protected static final double ZOOM_LEVEL_MEDIUM = .5;
    protected static final double ZOOM_LEVEL_LARGER = 1;
    protected static final double ZOOM_LEVEL_EXTRA_LARGE = 2;
    
    /**
     * Screen DPI tiers; DPI_LEVEL_SMALLER (96) is the DPI getZoomDpi assumes when the client gave
     * none.
     */
    protected static final int DPI_LEVEL_SMALLER = 96;
    protected static final int DPI_LEVEL_MEDIUM = 114;
    protected static final int DPI_LEVEL_LARGER = 140;
    protected static final int DPI_LEVEL_EXTRA_LARGE = 182;
	
    /**
     * Print mode codes stored in aPrintMode; JavaScriptPrintRouter.setPrintMode maps the
     * JS_PRINT_MODE names below onto them.
     */
    protected static final int PRINT_MODE_FILE = 1;
    protected static final int PRINT_MODE_IMAGE = 2;
    protected static final int PRINT_MODE_PDF = 3;
    protected static final int PRINT_MODE_PRINTER = 4;
    
    protected static final String JS_PRINT_MODE_FILE = "FILE";
    protected static final String JS_PRINT_MODE_IMAGE = "IMAGE";
    protected static final String JS_PRINT_MODE_PDF = "PDF";
    protected static final String JS_PRINT_MODE_PRINTER = "PRINTER";
    
    // Semaforos
    private static Semaphore SEMAPHORE_INSTANCES = new Semaphore(1);
    /**
     * Shared by every instance: the constructor requests its permit, and cerrarInstanciaNavegador
     * requests it and gives it back after the engine close hook has run.
     */
    protected static Semaphore SEMAPHORE_ENGINE = new Semaphore(1);
    /**
     * Per-instance, one permit. It is requested by the constructor, aplicarCambioUrl and
     * ejecutarJavaScriptRetorno, and within this class only ejecutarJavaScriptRetorno gives it
     * back, so whoever holds it serialises URL changes and value-returning scripts.
     */
    protected Semaphore semaphoreJavaScriptEvent;
    
    // Otros parametros
    protected ArrayList<String> javaScriptInicioList = new ArrayList<String>();
   
    // Container del navegador/componente
    protected Container container;
    /**
     * Marked transient, so it is left out of serialisation; setContainerLayout stores it as a
     * plain Object.
     */
    protected transient Object containerLayout;
   
    // Parametros del navegador/plugin
    protected String _url;           // Web/Url 
    /**
     * _url, _html and _ficheroHtml are alternative page sources; cambiarUrl leaves at most one of
     * them set, sending jar:file: addresses to _ficheroHtml.
     */
    protected String _html;          // Cadena HTML    
    protected String _ficheroHtml;   // Fichero HTML   
   
    /**
     * POST redirect flag and parameters; cambiarUrl resets both, so a POST has to be configured
     * again after each URL change.
     */
    protected boolean _redirectPost;
    protected String _parametrosPost;
    
    protected boolean _modoIncognito = true;
    protected boolean _autoFocus = true;
    protected boolean _autoFocusAfterJavaScriptEvent = false;
    
    /**
     * Maps a JavaScript function name to the Java object that handles it; transient, so it is not
     * written when the browser is serialised.
     */
    protected transient Map<String, Object> inteceptoresJavaScript = new HashMap<>();
    /**
     * ArrayList allows the same observer to be added twice, and deleteObserver removes only the
     * first occurrence.
     */
    protected ArrayList<Observer> obsList = new ArrayList<Observer>();
   
    // Parametros internos del navegador/plugin
    protected Integer _clientDpi = -1;
    /**
     * Current zoom on the zero-based scale, null until setZoom runs; getZoom fills it lazily from
     * getZoomInicial.
     */
    protected Double _zoom;
    /**
     * First non-null zoom ever stored, kept for recuperarZoomOriginal; later setZoom calls leave
     * it alone.
     */
    protected Double _originalZoom;
    
    /**
     * Per-instance copies of the ZOOM_LEVEL defaults, replaceable through the setters below.
     */
    protected double _zoomLevelSmaller = ZOOM_LEVEL_SMALLER;
    protected double _zoomLevelMedium = ZOOM_LEVEL_MEDIUM;
    protected double _zoomLevelLarger = ZOOM_LEVEL_LARGER;
    protected double _zoomLevelExtraLarge = ZOOM_LEVEL_EXTRA_LARGE;
    
    /**
     * Defaults to the installation-wide GPU setting, read once when the instance is created.
     */
    protected boolean _renderizadoGpu = InstalacionManager.isWebBrowserGPU();
    protected boolean _desactivarVerificacionSsl = false;
    
    protected boolean _useHeavyWeightMode = false;
    
    protected boolean _enableDragAndDrop = true;
    
    /**
     * Turning this on in setEnablePrint registers the print router; turning it off leaves an
     * earlier router registered.
     */
    protected boolean _enablePrint = false;
   
    protected boolean _enableSpellChecker = false;
    
    // Id de la instancia
    protected String idInstancia;
    
    // Control de instancias
    protected static CopyOnWriteArrayList<LibraWebBrowser> INSTANCIAS = new CopyOnWriteArrayList<>();
    
    // Parametros específicos de las llamadas a la impresión a través del routerPrinter
    protected AtomicReference<Integer> aPrintMode = new AtomicReference<>(null);
    /**
     * Print settings written through JavaScriptPrintRouter. AtomicReference makes a value written
     * by one thread visible to others. The declared defaults are: no mode, one copy, no
     * destination, portrait, not full page.
     */
    protected AtomicReference<Integer> aPrintCopies = new AtomicReference<>(1);
    protected AtomicReference<String> aPrintDestName = new AtomicReference<>(null);
    protected AtomicReference<String> aPrintFileResources = new AtomicReference<>(null);
    protected AtomicReference<Boolean> aPrintLandscape = new AtomicReference<>(false);
    protected AtomicReference<Boolean> aPrintFullPage = new AtomicReference<>(false);
    protected AtomicReference<Boolean> aPrintFullPageRendered = new AtomicReference<>(false);
    
    /**
     * Log prefix, built on the first log call by getPrefijoLog and reused afterwards.
     */
    private AtomicReference<String> aPrefijoLog = new AtomicReference<>(null);
    /**
     * Hosting section; starts as MENU_LATERAL until analizarContainer finds a more specific
     * ancestor.
     */
    private AtomicReference<Integer> aSeccion = new AtomicReference<>(SECCION_MENU_LATERAL);
        
    /**
     * Releases unconditionally; Semaphore.release does not track ownership, so a release without a
     * matching acquire raises the permit count above one.
     */
    protected static void liberarSemaforo(Semaphore semaphore, String className, String trazaMetodo, String trazaNombreSemaforo) {
        semaphore.release();
        LoggerUtils.log(0, className, trazaMetodo, "Semáforo ["+trazaNombreSemaforo+"] liberado!!");                    
    }
    
    /**
     * Waits at most TIMEOUT_SEMAPHORES (30) seconds for one permit. A timeout is turned into an
     * InterruptedException, so it reaches the catch and the caller just like a real interrupt;
     * both are logged at level 3 with the stack trace and rethrown.
     */
    protected static void solicitarSemaforo(Semaphore semaphore, String className, String trazaMetodo, String trazaNombreSemaforo, String trazaDetalleMensaje) throws InterruptedException {
        try {
            LoggerUtils.log(0, className, trazaMetodo, "Solicitar adquisición del semáforo ["+trazaNombreSemaforo+"]");
            
            boolean acquired = semaphore.tryAcquire(TIMEOUT_SEMAPHORES, TimeUnit.SECONDS);
            if (!acquired) {
                throw new InterruptedException("Semaphore not acquired in " + TIMEOUT_SEMAPHORES + "s");
            }
            
            // The optional detail text is appended only when it is non-null.
            LoggerUtils.log(0, className, trazaMetodo, "Semáforo ["+trazaNombreSemaforo+"] adquerido!!"+ (trazaDetalleMensaje == null ? "" : " "+trazaDetalleMensaje));
        } catch (InterruptedException ex) {
            LoggerUtils.log(3, className, trazaMetodo, "Error en proceso de capturar el semáforo ["+trazaNombreSemaforo+"]: " + StringUtils.exceptionStackTraceToString(ex));
            throw ex;
        }
    }   
    
    /**
     * Same wait, but it never throws. After a timeout or interrupt the caller carries on without
     * the permit, and any release it performs afterwards still adds one.
     */
    private static void solicitarSemaforoSilent(Semaphore semaphore, String className, String trazaMetodo, String trazaNombreSemaforo, String trazaDetalleMensaje) {
        try {
            solicitarSemaforo(semaphore, className, trazaMetodo, trazaNombreSemaforo, trazaDetalleMensaje);
        } catch (InterruptedException ex) {
            // Excepción ya registrada dentro del método
            // Ignora la excepción
        }
    }   
            
    /**
     * The order matters. idInstancia is assigned before analizarContainer because
     * analizarContainer may log, and the first log call caches a prefix that includes the instance
     * id; with the order reversed the prefix would contain null.
     */
    protected LibraWebBrowser(Container container) {
        this.semaphoreJavaScriptEvent = new Semaphore(1);
        
        // Can block up to 30 s per semaphore when another instance still holds SEMAPHORE_ENGINE; a
        // timeout is swallowed and construction continues.
        solicitarSemaforosInicio();
        
        this.container = container;
        this.idInstancia = getNewIdInstance();
        
        analizarContainer();
    }
    
    /**
     * Called from the constructor, so an override in a subclass runs before that subclass's own
     * field initialisers have executed.
     */
    protected void solicitarSemaforosInicio() {
        // The per-instance permit was created just before this call, so it is free here; the
        // shared engine permit may make the constructor wait. Neither is released on the
        // constructor path.
        solicitarSemaforoSilent(this.semaphoreJavaScriptEvent, this.CLASSNAME, "iniciarImpl", "semaphoreJavaScriptEvent", null);
        solicitarSemaforoSilent(SEMAPHORE_ENGINE, this.CLASSNAME, "iniciarImpl", "semaphoreJavaScriptEvent", null);
    }
    
    /**
     * Crear una instancia del navegador interno a través de JxWebBrowserRouter.
     */
    public static LibraWebBrowser createInstance(Container container) {
        LibraWebBrowser ww = null;
        
        try {
            // Antes de leer el valor del semaforo, se apunta la llamada.
            solicitarSemaforoSilent(SEMAPHORE_INSTANCES, "LibraWebBrowser", "createInstance", "SEMAPHORE_INSTANCES", null);
            LoggerUtils.log(0, "LibraWebBrowser", "createInstance", "Solicitado creación nuevo LibraWebBrowser");
            
            // The concrete router is looked up by name at run time and its static
            // createInstance(Container) is invoked with a null target. Any failure (missing class
            // or method, or an exception thrown inside the router) lands in the catch below, and
            // the method returns null.
            Class clazz = Class.forName("com.quanelia.libra.utils.web.impl.jxbrowser.JxWebBrowserRouter");
            Method method = clazz.getMethod("createInstance", Container.class);
            ww = (LibraWebBrowser) method.invoke(null, container);
            // Only successful creations are registered in INSTANCIAS, which
            // forzarCierreNavegadores later walks.
            if (ww != null) {
                INSTANCIAS.add(ww);
            }
        } catch(Exception ex) {
            LoggerUtils.log(4, "LibraWebBrowser", "createInstance", "Error al crear la Instancia JxWebBrowserRouter. Traza:\n" + StringUtils.exceptionStackTraceToString(ex));
        } finally {
            // Released in finally, so a failed creation does not keep SEMAPHORE_INSTANCES held for
            // the next caller.
            liberarSemaforo(SEMAPHORE_INSTANCES, "LibraWebBrowser", "createInstance", "SEMAPHORE_INSTANCES");
        }  
        
        return ww;
    }                
    
    public void setContainerLayout(Object containerLayout) {
        this.containerLayout = containerLayout;
    }
    
    public void setModoIncognito(boolean _modoIncognito) {
        this._modoIncognito = _modoIncognito;
    }
    
    public void setRedirectPost(boolean _redirectPost) {
        this._redirectPost = _redirectPost;
    }
    
    public void setParametrosPost(String _parametrosPost) {
        this._parametrosPost = _parametrosPost;
    }    
    
    public void setFicheroHtml(String ficheroHtml) {
        this._ficheroHtml = ficheroHtml;
    }
    
    public void setHtml(String html) {
        this._html = html;
    }
    
    public void setClientDpi(Integer clientDpi) {
        this._clientDpi = clientDpi;
    }
    
    public void setZoom(Double zoom) {
        // The base offset from getZoomBaseOffset (0 here, overridable) is added on every call,
        // including when the argument itself came from getZoom; with offset 0, setZoom(1.5) stores
        // 1.5.
        this._zoom=zoom+this.getZoomBaseOffset();
        
        if (_zoom != null && _originalZoom == null) {
            _originalZoom = _zoom;
        }
    }
    
    public void setZoomLevelSmaller(double zoomLevelSmaller) {
        this._zoomLevelSmaller = zoomLevelSmaller;
    }

    public void setZoomLevelMedium(double zoomLevelMedium) {
        this._zoomLevelMedium = zoomLevelMedium;
    }

    public void setZoomLevelLarger(double zoomLevelLarger) {
        this._zoomLevelLarger = zoomLevelLarger;
    }
    
    public void setZoomLevelExtraLarge(double zoomLevelExtraLarge) {
        this._zoomLevelExtraLarge = zoomLevelExtraLarge;
    }
    
    public void setDesactivarVerificacionSsl(boolean desactivarVerificacionSsl) {
        this._desactivarVerificacionSsl = desactivarVerificacionSsl;
    }    
    
    public void setUrl(String url) {
        this._url = url;
    }
    
    public void setRenderizadoGpu(boolean _renderizadoGpu) {
        this._renderizadoGpu = _renderizadoGpu;
    }

    public void setAutoFocus(boolean autoFocus) {
        this._autoFocus = autoFocus;
    }
    
    public void setAutoFocusAfterJavaScriptEvent(boolean autoFocusAfterJavaScriptEvent) {
        this._autoFocusAfterJavaScriptEvent = autoFocusAfterJavaScriptEvent;
    }
        
    public void setUseHeavyWeightMode(boolean useHeavyWeightMode) {
        this._useHeavyWeightMode = useHeavyWeightMode;
    }
    
    public void setEnableDragAndDrop(boolean enableDragAndDrop) {
        this._enableDragAndDrop = enableDragAndDrop;
    }    
    
    /**
     * Each call with true puts a new JavaScriptPrintRouter under the JavaScript name
     * libra_printer, replacing any earlier one; false does not remove it from the map.
     */
    public void setEnablePrint(boolean enablePrint) {
        this._enablePrint = enablePrint;
        
        if (this._enablePrint) {
            addInterceptorJavaScript("libra_printer", new JavaScriptPrintRouter());
        }
    }
    
    public void setEnableSpellChecker(boolean enableSpellChecker) {
        this._enableSpellChecker = enableSpellChecker;
    }
    
    /**
     * HashMap.put replaces any handler already registered under the same function name.
     */
    public void addInterceptorJavaScript(String jsInterceptorNombreFuncion, Object jsInterceptorCallback) {
        this.inteceptoresJavaScript.put(jsInterceptorNombreFuncion, jsInterceptorCallback);
    }          
    
    public void addObserver(Observer o) {
        // obsList starts non-null; the check only matters if a subclass replaces the list with
        // null.
        if (obsList != null) {
            obsList.add(o);
        }
    }

    public void deleteObserver(Observer o) {
        if (obsList != null) {
            obsList.remove(o);
        }
    }

    public void clearObservers() {
        if (obsList != null) {
            obsList.clear();
        }
    }
    
    /**
     * These checks compare against the section fixed by analizarContainer during construction;
     * exactly one of them is true at any time.
     */
    public boolean isPlugInWeb() {
        return (SECCION_PLUGIN_WEB == aSeccion.get());
    }          
    
    public boolean isPlugInWebVBean() {
        return (SECCION_PLUGIN_WEB_VBEAN == aSeccion.get());
    }          
    
    public boolean isMenuLateral() {
        return (SECCION_MENU_LATERAL == aSeccion.get());
    }  
    
    public boolean isWebFrame() {
        return (SECCION_WEB_FRAME == aSeccion.get());
    }  
    
    public boolean isNoForms() {
        return (SECCION_NO_FORMS == aSeccion.get());
    }      
    
    /**
     * Walks from the container up through its ancestors and stops at the first class that matches,
     * so the match closest to the container wins. Example: a container inside a plugins-package
     * panel that itself sits in a WebFrame resolves to PLUGIN_WEB.
     */
    private void analizarContainer() {
        // Without a container the section stays MENU_LATERAL.
        if (container == null) {
            return;
        }        
        
        for(Component c = container; c != null; c = c.getParent()) {
            // Any class under the plugins package counts, matched by name prefix; the other two
            // cases require an exact class name.
            if (c.getClass().getName().startsWith("com.quanelia.libra.utils.web.plugins")) {
                aSeccion.set(SECCION_PLUGIN_WEB);
                
                log(0, "analizarContainer", "Componente es PlugInWeb del tipo: "+ c.getClass().getName());
                break;
            } else if (c.getClass().getName().equals("com.quanelia.libra.beans.htmlplugin.WebPlugin")) {
                aSeccion.set(SECCION_PLUGIN_WEB_VBEAN);
                
                log(0, "analizarContainer", "Componente es PlugInWeb del tipo com.quanelia.libra.beans.htmlplugin.WebPlugin");
                break;
            } else if (c.getClass().getName().equals("com.quanelia.libra.beans.htmlbrowser.WebFrame")) {
                aSeccion.set(SECCION_WEB_FRAME);
                                
                log(0, "analizarContainer", "Componente es WebFrame");
                break;
            } 
        }
    }  
    
    /**
     * Random UUID string, shown in the log prefix to tell instances apart.
     */
    protected static String getNewIdInstance() {
        return UUID.randomUUID().toString();
    }
    
    /**
     * Hook for subclasses whose engine scale does not start at 0; setZoom adds it to every stored
     * zoom.
     */
    protected double getZoomBaseOffset() {
        return 0;
    }    
    
    /**
     * An _clientDpi of -1 means no client DPI was given, in which case 96 is used; the conversion
     * to the zero-based scale is delegated to JxBrowserCommonUtils.
     */
    protected double getZoomDpi() {
        Double zoomDpi = _zoomLevelSmaller;
        
        // Se calcula el zoom en función del DPI propuesto por el cliente
        log(0, "getZoomDpi", "Ajustar zoom según el DPI propuesto por el cliente: " + _clientDpi);
        Integer dpi = DPI_LEVEL_SMALLER;
        
        if (_clientDpi != -1) {
            dpi=_clientDpi;
        }        

        // Offset base 0
        zoomDpi = JxBrowserCommonUtils.getZoomBase0FromDPI(dpi);

        log(0, "getZoomDpi", "Zoom calculado: " + zoomDpi);
        
        return zoomDpi;
    }
    
    /**
     * Chooses the start zoom in priority order: a zero-based value already stored in
     * InstalacionManager, then a configured percentage converted to steps, then the DPI-derived
     * value, and 0 if the result is still null.
     */
    private double getZoomInicial() {
        Double zoomInicial = null;
        
        double zoomWebBrowser;
        
        if (InstalacionManager.getZoomWebBrowserZeroBased() != null) {
            log(0, "getZoomInicial", "Zoom en Base0 ya calculado");
            zoomInicial = InstalacionManager.getZoomWebBrowserZeroBased();
        } else if (InstalacionManager.getZoomWebBrowser() != null) {
            // intValue drops any fraction of the configured percentage before the conversion.
            zoomWebBrowser = InstalacionManager.getZoomWebBrowser().intValue();

            // Each 25% is one zero-based step: 150% gives (150 - 100) / 25 = 2, 75% gives -1 and
            // 110% gives 0.4.
            log(0, "getZoomInicial", "Asignado un Zoom estático: " + zoomWebBrowser + ". Se procede a obtener su correspondencia en Base0");

            // Ajustar zoom - Ya viene en porcentaje (100%) por lo que se convierte a Base 0 de JxBrowser (un paso cada 25%)
            zoomInicial = (zoomWebBrowser - 100) / 25;
        } else {
            log(0, "getZoomInicial", "Calcular el zoom según el DPI");
            
            zoomInicial = getZoomDpi();
        }  
        
        // Only the first branch can leave this null, because the other two produce primitive
        // doubles.
        if (zoomInicial == null) {
            log(0, "getZoomInicial", "Zoom calculado null -> Se asigna valor por defecto " + 0);
            zoomInicial = 0d;
        }        
                
        log(0, "getZoomInicial", "Zoom calculado: " + zoomInicial);

        return zoomInicial;
    }
    
    /**
     * Computes the zoom on first use. It then publishes the value to InstalacionManager only when
     * no zero-based zoom is stored there yet, so the first browser to ask sets the value that
     * later getZoomInicial calls pick up.
     */
    public double getZoom() {
        if (_zoom == null) {
            setZoom(getZoomInicial());
        }

        log(0, "getZoom", "Zoom: " + _zoom + ". Se almacena calculado en InstalacionManager.setZoomWebBrowserZeroBased para ser utilizado en los PlugIns WEB");
        
        // Almacenar el ZOOM calculado para poder ser utilizado en los PlugIns WEB
        if (InstalacionManager.getZoomWebBrowserZeroBased() == null) {
            InstalacionManager.setZoomWebBrowserZeroBased(_zoom);    
        }
        
        return _zoom; 
    }     
    
    /**
     * Restores every print field to its declared initial value, so settings from one print request
     * do not carry over into the next.
     */
    protected void resetearPrintVariables() {
        this.aPrintMode.set(null);
        this.aPrintCopies.set(1);
        this.aPrintDestName.set(null);
        this.aPrintFileResources.set(null);
        this.aPrintLandscape.set(false);
        this.aPrintFullPage.set(false);
        this.aPrintFullPageRendered.set(false);
    }
    
    /**
     * Engine-specific hooks; the public wrappers call each one on the event dispatch thread,
     * either directly or through invokeLater.
     */
    protected abstract void aplicarZoomImpl();
    
    protected abstract void abrirDebugIntegradoImpl();
    
    protected abstract Object ejecutarJavaScriptImpl(String script);
    
    protected abstract Object ejecutarJavaScriptRetornoImpl(String script);
    
    protected abstract void iniciarImpl();
    
    protected abstract void aplicarCambioUrlImpl();
   
    protected abstract void cerrarInstanciaNavegadorImpl();
    
    protected abstract void refrescarComponentesInEDT();
        
    protected abstract void requestFocusInEDT();
            
    /**
     * Decides in ejecutarJavaScript whether a script runs now or is queued in
     * javaScriptInicioList.
     */
    protected abstract boolean isReady();
        
    /**
     * Runs the hook immediately when already on the EDT; otherwise it schedules the hook and
     * returns at once, so the zoom may not be applied yet when this method returns.
     */
    public void aplicarZoom() {
        if (SwingUtilities.isEventDispatchThread()) {
            aplicarZoomImpl();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    aplicarZoomImpl();
                }
            });
        }        
    } 
    
    /**
     * Same EDT dispatch as aplicarZoom; off the EDT the debugger opens later.
     */
    public void abrirDebugIntegrado() {
        if (SwingUtilities.isEventDispatchThread()) {
            abrirDebugIntegradoImpl();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    abrirDebugIntegradoImpl();
                }
            });
        }        
    }     
    
    /**
     * Focus requests always reach requestFocusInEDT on the EDT, possibly after this call returns.
     */
    public void requestFocus() {
        if (SwingUtilities.isEventDispatchThread()) {
            requestFocusInEDT();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    requestFocusInEDT();
                }
            });
        }                
    }        
    
    /**
     * Polls the container every 100 ms and returns true as soon as it is displayable; running out
     * of iterations or an interrupt ends the wait with false.
     */
    private boolean waitForPluginDisplayable() {
        boolean ready = false;
        
        int numIters = 1;
        
        LoggerUtils.log(0, CLASSNAME, "waitForPluginDisplayable" , "INICIO");        
        
        do {
            LoggerUtils.log(0, CLASSNAME, "waitForPluginDisplayable" , "Iteración: " + numIters);        
            
            // The container is non-null here, because the plug-in section that leads callers into
            // this method is only set when a container exists.
            if (this.container.isDisplayable()) {
                LoggerUtils.log(0, CLASSNAME, "waitForPluginDisplayable" , "Componente del PlugIn está disponible.");        
                
                ready = true;
                
                break;
            }
            
            LoggerUtils.log(3, CLASSNAME, "waitForPluginDisplayable" , "Componente del PlugIn aún NO está disponible.");        
            
            try {
                Thread.sleep(WAIT_SLEEP_MILLISECONDS);
                
                // Post-increment: the counter is compared before it grows, so with a limit of 50
                // the loop stops after the 51st sleep, about 5.1 s in all.
                if (numIters++ > WAIT_PLUGIN_DISPLAYABLE_ITERATIONS) {
                    LoggerUtils.log(4, CLASSNAME, "waitForPluginDisplayable" , "Máximo número de intentos alcanzado.");        
                 
                    break;
                }
            } catch (InterruptedException e) {
                LoggerUtils.log(4, CLASSNAME, "waitForPluginDisplayable" , "ERROR: " + e.getMessage());          
                
                break;
            }
        } while (true);
        
        return ready;
    }        
    
    /**
     * Ejecutar un script JavaScript en el motor JxBrwoser. Si no se ha cargado el elemento HTML, los JavaScript se programan.
     */
    public Object ejecutarJavaScript(String script) {
        if (isPlugInWeb() && !SwingUtilities.isEventDispatchThread()) {   
            // The result is ignored, so the script still runs or is queued even if the container
            // never became displayable within the wait. The EDT does not wait: the container can
            // only become displayable once the EDT is free.
            waitForPluginDisplayable();
        }        
        
        // A ready engine gets the script on the EDT without waiting for it; otherwise the script
        // is appended to javaScriptInicioList in call order. Either way the method returns null,
        // since any result of ejecutarJavaScriptImpl is discarded.
        if (isReady()) {
            if (SwingUtilities.isEventDispatchThread()) {
                ejecutarJavaScriptImpl(script);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ejecutarJavaScriptImpl(script);
                    }
                });
            }              
        } else {
            this.javaScriptInicioList.add(script);
        }
        
        return null;
    }    
    
    /**
     * Ejecutar un script JavaScript y obtener un resultado.
     *
     * @param script
     */
    public Object ejecutarJavaScriptRetorno(String script) {
        // Holds the value produced on the EDT so the calling thread can read it after
        // invokeAndWait; it stays null if the script never completes.
        AtomicReference<Object> aResultado = new AtomicReference<>(null);
        
        if (isPlugInWeb() && !SwingUtilities.isEventDispatchThread()) {   
            waitForPluginDisplayable();
        }         
        
        // The permit is given back once the script has run, whether or not the browser was ready
        // at call time.
        solicitarSemaforoSilent(this.semaphoreJavaScriptEvent, this.CLASSNAME, "ejecutarJavaScriptRetorno", "semaphoreJavaScriptEvent", "Se procede a ejecutar el script");

        // On the EDT the script runs inline. Elsewhere, invokeAndWait blocks this thread until the
        // EDT has run it, unlike the invokeLater used by the other wrappers.
        if (SwingUtilities.isEventDispatchThread()) {
            aResultado.set(ejecutarJavaScriptRetornoImpl(script));            
            
            liberarSemaforo(this.semaphoreJavaScriptEvent, this.CLASSNAME, "ejecutarJavaScriptRetorno", "semaphoreJavaScriptEvent");                
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        aResultado.set(ejecutarJavaScriptRetornoImpl(script));                   
                        
                        liberarSemaforo(semaphoreJavaScriptEvent, CLASSNAME, "ejecutarJavaScriptRetorno", "semaphoreJavaScriptEvent");                
                        
                    }
                });
            } catch (Exception ex) {                
                // invokeAndWait reports an exception thrown by the script as an
                // InvocationTargetException; the permit is released here for the case where run()
                // threw before reaching its own release.
                log(4, "ejecutarJavaScriptRetorno", StringUtils.exceptionStackTraceToString(ex));
                
                liberarSemaforo(this.semaphoreJavaScriptEvent, this.CLASSNAME, "ejecutarJavaScriptRetorno", "semaphoreJavaScriptEvent");                
            } 
        }
        
        // Null when the script returned nothing or failed.
        return aResultado.get();
    }    
    
    /**
     * Lanzar el código de arranque del objeto en el EDT.
     */
    public void iniciar() {
        // iniciarImpl always runs on the EDT; from other threads this returns before start-up has
        // happened.
        if (SwingUtilities.isEventDispatchThread()) {
            iniciarImpl();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    iniciarImpl();
                }
            });
        }          
    }    
    
    /**
     * Cambiar a la nueva URL.
     */
    public void aplicarCambioUrl() {
        // Takes the per-instance permit before switching and does not give it back here, so a
        // second call waits up to 30 s unless something releases it in between.
        solicitarSemaforoSilent(this.semaphoreJavaScriptEvent, this.CLASSNAME, "aplicarCambioUrl", "semaphoreJavaScriptEvent", null);
              
        if (SwingUtilities.isEventDispatchThread()) {
            aplicarCambioUrlImpl();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    aplicarCambioUrlImpl();
                }
            });
        }        
    }            

    /**
     * Cerrar el motor JxBrowser y la ventana asociada. 
     */
    protected void cerrarInstanciaNavegador() {
        // Serialises engine shutdown with other holders of the static engine permit. The permit is
        // released only after cerrarInstanciaNavegadorImpl has run, which happens on the EDT when
        // the caller is elsewhere.
        solicitarSemaforoSilent(SEMAPHORE_ENGINE, this.CLASSNAME, "cerrarInstanciaNavegador", "SEMAPHORE_ENGINE", null);
        if (SwingUtilities.isEventDispatchThread()) {     
            cerrarInstanciaNavegadorImpl();
            
            liberarSemaforo(SEMAPHORE_ENGINE, this.CLASSNAME, "cerrarInstanciaNavegador", "SEMAPHORE_ENGINE");
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    cerrarInstanciaNavegadorImpl();
                    
                    liberarSemaforo(SEMAPHORE_ENGINE, CLASSNAME, "cerrarInstanciaNavegador", "SEMAPHORE_ENGINE");
                }
            });        
        }
    }    
            
    /**
     * Actualiza la URL del Navegador.
     */
    public void cambiarUrl(String url) {
        log(2, "cambiarUrl", "URL: " + url);
        
        // Input that StringUtils.isEmpty reports as empty is ignored, leaving the current source
        // and POST settings untouched.
        if (!StringUtils.isEmpty(url)) {               
            // A jar:file: address is treated as an HTML file, so it sets _ficheroHtml and clears
            // _url; any other address sets _url and clears _ficheroHtml.
            if (url.startsWith("jar:file:")) {
                this._url = null;
                this._html = null;
                this._ficheroHtml = url;
                this._redirectPost = false;
                this._parametrosPost = null;
            } else {
                this._url = url;
                this._html = null;
                this._ficheroHtml = null;
                this._redirectPost = false;
                this._parametrosPost = null;
            }
                        
            // Goes through aplicarCambioUrl, which takes the JavaScript-event permit first.
            aplicarCambioUrl();
        }
    }               
    
    /**
     * Debugger remoto no disponible: devuelve siempre una cadena vacía.
     */
    public String activarDebugRemoto() {
        return "";
    } 
       
    /**
     * setZoom adds the base offset to the given value before aplicarZoom is scheduled.
     */
    public void actualizarZoom(double zoom) {
        log(0, "actualizarZoom", String.valueOf(zoom)); 
        
        // Establecer y aplicar un nuevo valor al zoom
        setZoom(zoom);
        
        aplicarZoom();
    }    
    
    /**
     * Steps by 0.1 on the zero-based scale, so 2.0 becomes about 2.1. getZoom first computes an
     * initial zoom if none is set, and setZoom adds the base offset again to the sum.
     */
    public void aumentarZoom() {
        log(0, "aumentarZoom", null);

        // Establecer y aplicar un nuevo valor al zoom
        setZoom(getZoom() + 0.1);
                
        aplicarZoom();
    }    
    
    /**
     * Mirror of aumentarZoom: 0.4 becomes about 0.3, plus the base offset.
     */
    public void disminuirZoom() {
        log(0, "disminuirZoom", null);
        
        // Establecer y aplicar un nuevo valor al zoom
        setZoom(getZoom() - 0.1);
                
        aplicarZoom();
    }     
    
    /**
     * Se recupera el zoom original (el primero asignado).
     */
    public void recuperarZoomOriginal() {
        log(0, "recuperarZoomOriginal", null);
        
        // When no zoom was ever set, getZoom computes one, and setZoom records that value as the
        // original.
        setZoom(_originalZoom != null ? _originalZoom : getZoom());        
                
        aplicarZoom();
    }     
    
    /**
     * Speaks the text through the browser's speech synthesis API by running a built script with
     * ejecutarJavaScript, so it is queued if the engine is not ready yet.
     */
    public void txt2Voz(String texto) {
        log(0, "txt2Voz", texto);
        
        StringBuffer script = new StringBuffer();
        
        // The default Java locale with underscores turned into hyphens gives the tag compared with
        // each voice's lang; for example es_ES becomes es-ES.
        script.append("var lang='"+Locale.getDefault().toString().replace("_", "-")+"';");
        script.append("var msg=new SpeechSynthesisUtterance();");
        script.append("var voices=window.speechSynthesis.getVoices();");
        // find returns the first voice whose lang equals the tag exactly; if none matches, the
        // next line falls back to the first available voice.
        script.append("var voice = voices.find(function(voice, index) { if(voice.lang == lang) return true; });");
        script.append("msg.voice=(voice != null) ? voice : voices[0];");
        script.append("msg.voiceURI='native';"); 
        script.append("msg.volume=1;");
        script.append("msg.rate=1;");
        script.append("msg.pitch=2;");
        // The text is escaped because it sits inside a single-quoted JavaScript literal; a null
        // text ends up as the word null, since Java string concatenation prints null that way.
        script.append("msg.text='"+ escaparJavaScript(texto) +"';");
        script.append("msg.lang=lang;");  
        script.append("window.speechSynthesis.speak(msg);");                
        
        ejecutarJavaScript(script.toString());
    }     
    
    // Escapa el texto para insertarlo dentro de un literal JavaScript entre comillas simples
    private static String escaparJavaScript(String texto) {
        // Null passes through unchanged.
        if (texto == null) {
            return null;
        }
        
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again. Example: it's becomes it\'s, and a line break becomes the two characters
        // \n. U+2028 and U+2029 are escaped because JavaScript treats them as line terminators
        // inside string literals.
        return texto.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
    
    /**
     * Close sequence for one instance: engine hook, removal from INSTANCIAS, then the observer
     * list is cleared. It runs on the EDT while the caller of cerrar holds SEMAPHORE_INSTANCES.
     */
    private void cerrarInEDT() {
        log(2, "cerrarInEDT", "Iniciar cierre del navegador");

        cerrarInstanciaNavegadorImpl();

        INSTANCIAS.remove(this);
        
        clearObservers();

        log(2, "cerrarInEDT", "Cierre del navegador completado");
    }    
    
    /**
     * Cerrar el motor JxBrowser.
     */
    public void cerrar() {
        // Antes de leer el valor del semaforo, se apunta la llamada.
        solicitarSemaforoSilent(SEMAPHORE_INSTANCES, "LibraWebBrowser", "cerrar", "SEMAPHORE_INSTANCES", null);
        
        // SEMAPHORE_INSTANCES stays held until cerrarInEDT finishes, even when that happens later
        // on the EDT, so createInstance and other close calls wait for the removal from
        // INSTANCIAS.
        if (SwingUtilities.isEventDispatchThread()) {
            cerrarInEDT();
            
            liberarSemaforo(SEMAPHORE_INSTANCES, "LibraWebBrowser", "cerrar", "SEMAPHORE_INSTANCES"); 
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    cerrarInEDT();
                    
                    liberarSemaforo(SEMAPHORE_INSTANCES, "LibraWebBrowser", "cerrar", "SEMAPHORE_INSTANCES");                    
                }
            });                      
        }         
    }   
    
    /**
     * CopyOnWriteArrayList.forEach walks a snapshot, so removing each element during the loop does
     * not throw and every instance present at the start is visited; unlike cerrarInEDT, observers
     * are not cleared.
     */
    private static void forzarCierreNavegadoresInEDT() {
        LoggerUtils.log(2, "LibraWebBrowser", "forzarCierreNavegadoresInEDT", "INICIO");
        
        INSTANCIAS.forEach(e->{
            e.cerrarInstanciaNavegadorImpl();
       
            INSTANCIAS.remove(e);
        });
        
        LoggerUtils.log(2, "LibraWebBrowser", "forzarCierreNavegadoresInEDT", "FIN");
    } 
    
    /**
     * Cerrar el motor JxBrowser de todas las instancias.
     */
    public static void forzarCierreNavegadores() {
        // Antes de leer el valor del semaforo, se apunta la llamada.
        solicitarSemaforoSilent(SEMAPHORE_INSTANCES, "LibraWebBrowser", "forzarCierreNavegadores", "SEMAPHORE_INSTANCES", null);
        
        // As in cerrar, the instances permit is released only after every engine has been closed
        // on the EDT.
        if (SwingUtilities.isEventDispatchThread()) {
            forzarCierreNavegadoresInEDT();
            
            liberarSemaforo(SEMAPHORE_INSTANCES, "LibraWebBrowser", "forzarCierreNavegadores", "SEMAPHORE_INSTANCES");            
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    forzarCierreNavegadoresInEDT();
                    
                    liberarSemaforo(SEMAPHORE_INSTANCES, "LibraWebBrowser", "forzarCierreNavegadores", "SEMAPHORE_INSTANCES");                    
                }
            });                                  
        }  
    } 
    
    /**
     * Refresh is logged at level 2 and always executed on the EDT.
     */
    public void refrescarComponentes() {
        log(2, "refrescarComponentes", "");                        
        
        if (SwingUtilities.isEventDispatchThread()) {
            refrescarComponentesInEDT();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    refrescarComponentesInEDT();
                }
            });                                  
        }          
    }  
    
    protected abstract void customValidate();
    
    protected abstract void customInvalidate();
    
    protected abstract void customRevalidate();
    
    protected abstract void customRepaint();    
    
    /**
     * The container goes through MDIContainerUtils first and the subclass hook second; the
     * invalidate, revalidate and repaint variants below follow the same order.
     */
    private void validateInEDT() {       
        MDIContainerUtils.validate(this.container);
        
        customValidate();
    }    
    
    private void invalidateInEDT() {
        MDIContainerUtils.invalidate(this.container);
        
        customInvalidate();
    } 
    
    private void revalidateInEDT() {
        MDIContainerUtils.revalidate(this.container);
        
        customRevalidate();
    } 
    
    private void repaintInEDT() {
        MDIContainerUtils.repaint(this.container);
        
        customRepaint();
    }         
    
    /**
     * The four public layout wrappers log at level 1 and route to the matching InEDT method on the
     * event dispatch thread.
     */
    public void validate() {
        log(1, "validate", ""); 
        
        if (SwingUtilities.isEventDispatchThread()) {
            validateInEDT();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    validateInEDT();
                }
            });        
        }
    }
    
    public void invalidate() {
        log(1, "invalidate", ""); 
        
        if (SwingUtilities.isEventDispatchThread()) {
            invalidateInEDT();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    invalidateInEDT();
                }
            });        
        }
    }        
    
    public void revalidate() {
        log(1, "revalidate", ""); 
        
        if (SwingUtilities.isEventDispatchThread()) {
            revalidateInEDT();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    revalidateInEDT();
                }
            });        
        }
    }      
    
    public void repaint() {
        log(1, "repaint", ""); 
        
        if (SwingUtilities.isEventDispatchThread()) {
            repaintInEDT();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    repaintInEDT();
                }
            });        
        }
    }       
    
    /**
     * Método dummy 
     * 
     * @param ajustarMaximoDpiDisponible 
     */
    public void setAjustarMaximoDpiDisponible(boolean ajustarMaximoDpiDisponible) {
    
    }    
    
    /**
     * Built on first use from the section and idInstancia, then reused; a prefix looks like
     * [WEB_FRAME-IdInstancia <uuid>]: followed by the message.
     */
    private String getPrefijoLog() {
        if (aPrefijoLog.get() == null) {
            StringBuffer sb = new StringBuffer();
            
            sb.append("[");
            
            if (isMenuLateral()) {
                sb.append("MENU_LATERAL");
            } else if (isWebFrame()) {
                sb.append("WEB_FRAME");
            } else if (isPlugInWeb()) {                                
                sb.append("PLUGIN_WEB");
            } else if (isPlugInWebVBean()) {    
                sb.append("PLUGIN_WEB_VBEAN");
            } else if (isNoForms()) {    
                sb.append("TESTING");
            } 
            
            sb.append("-IdInstancia " + this.idInstancia + "]: ");
            
            this.aPrefijoLog.set(sb.toString());
        }
        
        return aPrefijoLog.get();
    }    
    
    /**
     * Prepends the instance prefix so entries from different browsers can be told apart.
     */
    protected void log(int level, String metodo, String mensaje) {        
        LoggerUtils.log(level, CLASSNAME, metodo, getPrefijoLog() + mensaje);                        
    }    
    
    /**
     * Same as above, but logged under an explicit class name instead of CLASSNAME.
     */
    protected void log(int level, String nestedClassName, String metodo, String mensaje) {        
        LoggerUtils.log(level, nestedClassName, metodo, getPrefijoLog() + mensaje);                        
    }    
    
/* Inicio Clases anidadas inicializadas */    
    
    /**
     * Clase intermedia para la llamada al routerPrinter desde los JavaScript a
     * través del man-in-the-middle a la función libra_printer.
     *
     */
    public class JavaScriptPrintRouter {

        /**
         * The router is an inner class, so its setters write the enclosing browser's print fields.
         * Matching ignores case, so print and PRINTER both select PRINT_MODE_PRINTER; an unknown
         * or null mode leaves the previous mode in place.
         */
        public void setPrintMode(String mode) {                            
            log(1, "setPrintMode", "mode: " + mode);

            if (JS_PRINT_MODE_FILE.equalsIgnoreCase(mode)) {
                aPrintMode.set(PRINT_MODE_FILE);
            } else if (JS_PRINT_MODE_IMAGE.equalsIgnoreCase(mode)) {
                aPrintMode.set(PRINT_MODE_IMAGE);
            } else if (JS_PRINT_MODE_PDF.equalsIgnoreCase(mode)) {
                aPrintMode.set(PRINT_MODE_PDF);
            } else if (JS_PRINT_MODE_PRINTER.equalsIgnoreCase(mode)) {
                aPrintMode.set(PRINT_MODE_PRINTER);
            }
        }

        /**
         * Stored as given, null included.
         */
        public void setPrintDestName(String destname) {
            log(1, "setPrintDestName", "destname: " + destname);
            
            aPrintDestName.set(destname);
        }

        public void setPrintFileResources(String fileResources) {
            log(1, "setPrintFileResources", "fileResources: " + fileResources);
            
            aPrintFileResources.set(fileResources);
        }

        /**
         * No range check: zero or negative counts reach aPrintCopies unchanged.
         */
        public void setPrintCopies(int copies) {
            log(1, "setPrintCopies", "copies: " + copies);
            
            aPrintCopies.set(copies);
        }

        /**
         * Only switches landscape on; going back to portrait needs resetearPrintVariables.
         */
        public void setPrintLandscape() {
            log(1, "setPrintLandscape", "");
                        
            aPrintLandscape.set(true);
        }

        /**
         * Like setPrintLandscape, it can only set the flag; resetearPrintVariables clears it.
         */
        public void setPrintFullPage() {
            log(1, "setPrintFullPage", "");
            
            aPrintFullPage.set(true);
        }
    }
    
/* Fin Clases anidadas inicializadas */       
}
