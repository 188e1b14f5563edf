/*
 * Embeds a JxBrowser Chromium Browser and its Swing BrowserView in the inherited container, loads
 * inline HTML, a JAR resource or a URL into it, and runs JavaScript there. Instances share one of
 * two lazily built static Engines, CPU or GPU according to _renderizadoGpu, and join that engine's
 * browser list. An engine crash or an OOM render-process end can then close them all and rebuild
 * the engine. iniciarImpl creates the browser, registers callbacks and load listeners, then loads;
 * load events set flags, and afterPageLoaded, once isReady holds, runs start-up scripts and
 * releases the semaphores callers wait on. Closing tears all this down under a timeout.
 */
package com.quanelia.libra.utils.web.impl.jxbrowser;

import com.quanelia.libra.saal.core.InstalacionManager;
import com.quanelia.libra.saal.core.ShutdownExecutor;
import com.quanelia.libra.saal.utils.FileChooser;
import com.quanelia.libra.saal.utils.FileUtils;
import com.quanelia.libra.saal.utils.FormsWebUtil;
import com.quanelia.libra.saal.utils.FutureUtils;
import com.quanelia.libra.saal.utils.LoggerUtils;
import com.quanelia.libra.saal.utils.StringUtils;
import com.quanelia.libra.utils.web.ChromiumUtils;
import com.quanelia.libra.utils.web.LibraWebBrowser;
import com.quanelia.libra.utils.web.MDIContainerUtils;
import com.quanelia.libra.utils.web.Observer;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.browser.callback.OpenFileCallback;
import com.teamdev.jxbrowser.browser.callback.OpenFilesCallback;
import com.teamdev.jxbrowser.browser.callback.OpenPopupCallback;
import com.teamdev.jxbrowser.browser.callback.PrintCallback;
import com.teamdev.jxbrowser.browser.callback.SavePasswordCallback;
import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.browser.callback.input.PressKeyCallback;
import com.teamdev.jxbrowser.browser.event.BrowserBecameResponsive;
import com.teamdev.jxbrowser.browser.event.BrowserBecameUnresponsive;
import com.teamdev.jxbrowser.browser.event.BrowserClosed;
import com.teamdev.jxbrowser.browser.event.ConsoleMessageReceived;
import com.teamdev.jxbrowser.browser.event.RenderProcessTerminated;
import com.teamdev.jxbrowser.browser.event.TerminationStatus;
import com.teamdev.jxbrowser.download.Download;
import com.teamdev.jxbrowser.download.DownloadTarget;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.engine.event.EngineCrashed;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.js.ConsoleMessageLevel;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.menu.SpellCheckMenu;
import com.teamdev.jxbrowser.navigation.LoadUrlParams;
import com.teamdev.jxbrowser.navigation.event.FrameDocumentLoadFinished;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.LoadFinished;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.HttpStatus;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.UrlRequestJob;
import com.teamdev.jxbrowser.net.callback.BeforeUrlRequestCallback;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;
import com.teamdev.jxbrowser.net.callback.VerifyCertificateCallback;
import com.teamdev.jxbrowser.permission.callback.RequestPermissionCallback;
import com.teamdev.jxbrowser.search.FindOptions;
import com.teamdev.jxbrowser.search.FindResult;
import com.teamdev.jxbrowser.search.TextFinder;
import com.teamdev.jxbrowser.spellcheck.Dictionary;
import com.teamdev.jxbrowser.spellcheck.Language;
import com.teamdev.jxbrowser.spellcheck.SpellChecker;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Router JxSwingWebBrowser
 */
public class JxWebBrowserRouter extends LibraWebBrowser implements Serializable {

    private static final long serialVersionUID = -249930395507117049L;
    
    /**
     * Seconds the page-load wait may take; it is turned into an iteration count below rather than
     * used as a timeout directly.
     */
    private static final int WAIT_PAGE_LOAD_SECONDS = 30;

    private static final int WAIT_BROWSER_CLOSED_SECONDS = 5;  

    private static final int WAIT_JS_OBJECT_SECONDS = 5;  
        
    /**
     * Iteration caps for the polling loops: at the 100 ms per sleep noted beside each, 30 s gives
     * 300 page-load iterations and 5 s gives 50 for the browser-close and JavaScript-object waits;
     * the loops count iterations, not elapsed time.
     */
    private static final int WAIT_PAGE_LOAD_ITERATIONS = WAIT_PAGE_LOAD_SECONDS * 10; //100ms
     
    private static final int WAIT_BROWSER_CLOSED_ITERATIONS = WAIT_BROWSER_CLOSED_SECONDS * 10; //100ms
    
    private static final int WAIT_JS_OBJECT_ITERATIONS = WAIT_JS_OBJECT_SECONDS * 10; //100ms
    
    /**
     * Passed to both --device-scale-factor and --force-device-scale-factor on the CPU and the GPU
     * engine, so both engines render at the same fixed factor of 1.0.
     */
    private static final String SCALE_FACTOR = "1.0";
                            
    private static final int PRINT_FULL_PAGE_OFFSET_HEIGHT = 50;
    
    /**
     * Identificador de la instancia del navegador, usado en el nombre del directorio UserData de cada engine.
     * Se regenera al regenerar el engine.
     */
    private static String ID_INSTANCE = InstalacionManager.getWebBrowserIdInstancia();    
    
    /**
     * Engine Common del Sistema
     */
    private static Engine ENGINE_CPU;
    
    /**
     * Engine Common del Sistema
     */
    private static Engine ENGINE_GPU;
    
     /**
     * Instancias asociadas con ENGINE CPU
     */
    private static CopyOnWriteArrayList<JxWebBrowserRouter> ENGINE_CPU_BROWSERS = new CopyOnWriteArrayList<>();
    
    /**
     * Instancias asociadas con ENGINE GPU
     */
    private static CopyOnWriteArrayList<JxWebBrowserRouter> ENGINE_GPU_BROWSERS = new CopyOnWriteArrayList<>();
    
    /**
     * Current browser and its view, set by initAndShowGUI and initBrowserView and reset to null at
     * the end of the closing task, which is why most methods check them for null first; atomic
     * references let callback and closing threads see the latest value.
     */
    private AtomicReference<Browser> aBrowser = new AtomicReference(null);
    private AtomicReference<BrowserView> aView = new AtomicReference(null);    
    /**
     * Panel with the unrecoverable-error message, built once by inicializarSplashErrorComponent
     * and swapped in for the view by mostrarSplashError; initAndShowGUI removes it again before
     * building a new view.
     */
    private Container splashError;   
    
    /**
     * Dimensión del documento cargado
     */
    private Dimension documentSize;    
            
    /**
     * URL of the main frame after its last finished load; the engine-level
     * BeforeUrlRequestCallback hands it to getUrlRedirect to decide redirects.
     */
    private AtomicReference<String> aCurrentURL = new AtomicReference<>();

    /**
     * This flag and the next three are set by the main-frame load events, cleared together by
     * reiniciarEstadoCarga and combined by isReady: the page counts as ready once all three finish
     * flags are true or the failed flag is.
     */
    private AtomicBoolean aFrameLoadFinished = new AtomicBoolean(false);
    
    private AtomicBoolean aFrameDocumentLoadFinished = new AtomicBoolean(false);

    private AtomicBoolean aLoadFinished = new AtomicBoolean(false);
    
    private AtomicBoolean aFrameLoadFailed = new AtomicBoolean(false);

    /**
     * Set true at the start of the closing task and back to false by restartAndShowGUI before the
     * browser is started again.
     */
    private AtomicBoolean aCerrandoInstanciaNavegador = new AtomicBoolean(false);
    
    /**
     * Cuando se carga una recurso específico se indica un objeto JavaScript requerido para 
     * comparar que dicho objeto se ha cargado correctamente y por tanto la página está preparada
     * para recibir llamadas JavaScript.
     */
    private AtomicReference<String> aRequiredJsObject = new AtomicReference<>();
            
    /**
     * Navigation and console subscriptions from registrarLoadListener and
     * capturarConsoleJavaScript, kept so clearSubscriptions can unsubscribe them when closing.
     */
    private CopyOnWriteArrayList<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    /**
     * Non-null while the Ctrl+F search bar is open: showBuscador takes the browser's finder only
     * when this is null, and the bar's close button nulls it again.
     */
    private TextFinder textFinder;
    private JInternalFrame frameBuscador;     
    
    /**
     * Resize listener added by initBrowserView, kept so the closing task can remove that same
     * instance from the container.
     */
    private ComponentListener containerComponentListener;

    static {
        // 1) Licencia JxBrowser
        System.setProperty("jxbrowser.license.key", "JXBROWSER_LICENSE_KEY_PLACEHOLDER");
               
       // 2) disable 'window.java...'
       System.setProperty("jxbrowser.jsaccessible.disabled", "true"); 
        
       // 3) Habilitar un directorio donde se dejan los informes de crash del CRASHPAD
       System.setProperty("jxbrowser.crash.dump.dir", InstalacionManager.getDirectorioJxBrowserCrashReports());  
       
       // Registrar cierre de engine al cerrar la apliación       
       registrarCierreJxBrowserEngineCierreAplicacion();
    }
    
    /**
     * Registrar cierre del Engine al cerrar la aplicación
     */
    private static void registrarCierreJxBrowserEngineCierreAplicacion() {
       
       // Shutdown task that closes both shared engines; an engine is skipped when it was never
       // created or is already closed, and the task returns false if either close threw.
       Callable<Boolean> task = () -> {  
            boolean valido = true;
            
            // Separate try blocks, so a failure closing the CPU engine still lets the GPU engine
            // be closed.
            try {
                if (ENGINE_CPU != null && !ENGINE_CPU.isClosed() ) {
                    ENGINE_CPU.close();
                }
            }catch(Exception ex) {
                valido = false;                
                LoggerUtils.log(4, "JxWebBrowserRouter", "registrarCierreJxBrowserEngineCierreAplicacion"
                                    , "Error en proceso de ENGINE_CPU.close. Traza:\n" 
                                        + StringUtils.exceptionStackTraceToString(ex));
            }
            
            try {
                if (ENGINE_GPU != null && !ENGINE_GPU.isClosed() ) {
                    ENGINE_GPU.close();
                }
            }catch(Exception ex) {
                valido = false;                
                LoggerUtils.log(4, "JxWebBrowserRouter", "registrarCierreJxBrowserEngineCierreAplicacion"
                                    , "Error en proceso de ENGINE_GPU.close. Traza:\n" 
                                        + StringUtils.exceptionStackTraceToString(ex));
            }            
            
            return valido;
       };
       
       // Registered from the static initializer with major priority and a 5_000 limit; the task
       // reads the static fields when it runs, so it closes whichever engines exist at shutdown,
       // including ones rebuilt by regenerarEngine.
       ShutdownExecutor.getInstance().addMajorPriorityTask("registrarCierreJxBrowserEngineCierreAplicacion", task, 5_000);
    }
        
    
    /**
     * Obtener directorio de trabajo del engine
     * @return 
     */
    private static String getRutaChromiumEngine() {
        // Shared by both engines: the CPU and GPU builders point chromiumDir at this same binaries
        // directory, while each engine keeps its own UserData directory.
        String ruta = InstalacionManager.getDirectorioJxBrowserChromiumEngine();
        LoggerUtils.log(0, "JxWebBrowserRouter", "getRutaChromiumEngine", "Directorio: " + ruta);
        return ruta;
    }
    
    /**
     * Asignar la validación de certificados SSL por defecto de Chromium
     * @param engine 
     */
    private static void asignarChequeoCertificadosSSLPorDefecto(Engine engine) {
        
        Network network = engine.network();
        
        // Each certificate check is answered with the default action, so server certificates go
        // through Chromium's own verification.
        network.set(VerifyCertificateCallback.class, params -> {
            // Los certificados se validan según el comportamiento por defecto de Chromium
            return VerifyCertificateCallback.Response.defaultAction();
        });

    }
    
    /**
     * Gestionar los permisos
     * @param engine 
     */
    private static void gestionPermisos(Engine engine) {
        // Each permission request from any page of this engine is granted at once, with no prompt
        // to the user.
        engine.permissions().set(RequestPermissionCallback.class, (params, tell) -> {
            tell.grant();
        });
    }
    
    /**
     * Regenerar Engine
     * @param gpu 
     */
    private static synchronized void regenerarEngine(boolean gpu) {
        
        // Static and synchronized on the class, like getEngineCPU and getEngineGPU, so a
        // crash-triggered rebuild cannot interleave with another thread lazily creating the same
        // engine.
        LoggerUtils.log(3, "JxWebBrowserRouter", "regenerarEngine", "Regenerar Engine [" + (gpu ? "GPU" : "CPU")  + "] y enviar notificación recarga de browsers...");

        // The failed engine is closed with errors only logged, then a new instance id is taken so
        // the replacement engine gets a fresh UserData directory instead of the old profile.
        if (gpu) {
            try {
                ENGINE_GPU.close();
            }catch(Exception ex) {
                LoggerUtils.log(4, "JxWebBrowserRouter", "regenerarEngine", "Error cerrando engine. Traza:" + StringUtils.exceptionStackTraceToString(ex));
            }
            ENGINE_GPU = null;
            // Un nuevo ID_INSTANCE hace que el engine use un nuevo directorio de UserData
            ID_INSTANCE = InstalacionManager.getWebBrowserIdInstancia();
            // The fresh engine is in place before the old browsers are handled, so a browser
            // created afterwards through getEngine lands on it.
            ENGINE_GPU = createEngineGPU();

        }else {
            try {
                ENGINE_CPU.close();
            }catch(Exception ex) {
                LoggerUtils.log(4, "JxWebBrowserRouter", "regenerarEngine", "Error cerrando engine. Traza:" + StringUtils.exceptionStackTraceToString(ex));
            }
            ENGINE_CPU = null;
            // Un nuevo ID_INSTANCE hace que el engine use un nuevo directorio de UserData
            ID_INSTANCE = InstalacionManager.getWebBrowserIdInstancia();
            ENGINE_CPU = createEngineCPU();

        }
        
        // Browsers that joined this engine's list through getEngine; they belong to the engine
        // that was just replaced.
        CopyOnWriteArrayList<JxWebBrowserRouter> browsers = (gpu ? ENGINE_GPU_BROWSERS : ENGINE_CPU_BROWSERS);
                        
        // CopyOnWriteArrayList iteration walks a snapshot, so a close path that removes the
        // browser from this list does not disturb the loop.
        for (JxWebBrowserRouter jxbrowser : browsers) {
            LoggerUtils.log(2, "JxWebBrowserRouter", "regenerarEngine", "Procesando browser: " + jxbrowser.idInstancia);            
            
            if (jxbrowser.isMenuLateral()) {
               LoggerUtils.log(2, "JxWebBrowserRouter", "regenerarEngine", "Proceso regenerar MenuLateral");
               // Remover la vista del contenedor del menú lateral
               if (jxbrowser.aView.get() != null) {
                   // The side-menu view is removed rather than covered by the error splash; the
                   // dialog below tells the user to refresh the side menu instead.
                   jxbrowser.container.remove(jxbrowser.aView.get());
               }

               LoggerUtils.log(2, "JxWebBrowserRouter", "regenerarEngine", "Cerrar Navegador");
               jxbrowser.cerrarInstanciaNavegador();

               // Se quita el menú
               Class<?> clazz = null;
               Method method = null;
               try {
                  // Loaded by name and invoked reflectively as a static no-argument method, so
                  // this class has no compile-time link to it; any failure is only logged.
                  clazz = Class.forName("com.quanelia.libra.beans.laf.GetCompanyProperties");
                  method = clazz.getDeclaredMethod("retirarMenuWebIntegrado");
                  method.invoke(null);
               }catch(Exception ex) {
                  LoggerUtils.log(3, "JxWebBrowserRouter", "regenerarEngine", "Error al llamar a com.quanelia.libra.beans.laf.GetCompanyProperties.retirarMenuWebIntegrado. " + StringUtils.exceptionStackTraceToString(ex));
               }finally {
                   // In finally, so the refresh instruction appears whether or not the reflective
                   // call worked; showMessageDialog is modal and blocks this thread until
                   // dismissed.
                   JOptionPane.showMessageDialog(null, "El navegador web ha sufrido un error irrecuperable. Es necesario ejecutar 'Refrescar Menú Lateral' desde el menú de opciones.");
               }
               
           }else {
               LoggerUtils.log(2, "JxWebBrowserRouter", "regenerarEngine", "Mostrar Splash de Error...");
               // Other browsers get the error panel in place of their view before closing, leaving
               // a visible message in their container.
               jxbrowser.mostrarSplashError();

               LoggerUtils.log(2, "JxWebBrowserRouter", "regenerarEngine", "Cerrar Navegador");
               jxbrowser.cerrarInstanciaNavegador();
               
           }
                      
           // Eliminar el registro de la instancia del navegador web para que el GC la libere
           INSTANCIAS.remove(jxbrowser);

           LoggerUtils.log(2, "JxWebBrowserRouter", "regenerarEngine", "Procesa browser: " + jxbrowser.idInstancia + " FINALIZADO");
           
        }
        
        // Liberar todos los objetos almacenados en la lista...
        // De esta forma el GC se encargará de limpiar la memoria de esos objetos liberados
        // y por tanto del engine + browser.
        browsers.clear();
          
    }
    
    /**
     * Crear opciones para la generación del motor Engine
     * @return 
     */
    private static EngineOptions.Builder getEngineOptionsBuilderCPU() {

        LoggerUtils.log(0, "JxWebBrowserRouter", "getEngineOptionsBuilderCPU", "Crear Objeto EngineOptions en el que se registrar los switchs y el tipo de Engine que se va a utilizar");

        // Both engine builders use off-screen rendering; this one also calls disableGpu so
        // Chromium renders in software.
        EngineOptions.Builder engineOptions = EngineOptions.newBuilder(RenderingMode.OFF_SCREEN);

        // Turns off overscroll history navigation, so overscroll gestures do not move the page
        // back or forward.
        engineOptions.addSwitch("--overscroll-history-navigation=0");
        
        //Deshabilitar el uso de GPU para el renderizado
        engineOptions.disableGpu();
        
        engineOptions.addSwitch("--high-dpi-support=1");
        engineOptions.addSwitch("--device-scale-factor=" + SCALE_FACTOR);
        engineOptions.addSwitch("--force-device-scale-factor=" + SCALE_FACTOR);
                
        //Permitir bypass acceso del navegador a origen JAR
        engineOptions.addSwitch("--unsafely-treat-insecure-origin-as-secure=jar://file");
        
        return engineOptions;
    }
    
    /**
     * Obtener directorio de trabajo del engine
     * @return 
     */
    private static String getRutaUserDataEngineCPU() {
        // The directory name joins the current ID_INSTANCE with a -cpu suffix, so the CPU and GPU
        // engines get distinct names and a regeneration that changes ID_INSTANCE yields a new
        // directory.
        String ruta = InstalacionManager.getDirectorioJxBrowserContextInstancia(ID_INSTANCE + "-cpu");
        
        // Si el navegador no está en modo instancia única, el directorio UserData
        // no se preserva entre arranques y se marca para borrar al salir de la aplicación
        if (InstalacionManager.isWebBrowserInstanciaUnica()) {
            LoggerUtils.log(0, "JxWebBrowserRouter", "getRutaUserDataEngineCPU", "Navegador modo Instancia única -> Preservar directorio UserData");            
        }else {
            LoggerUtils.log(0, "JxWebBrowserRouter", "getRutaUserDataEngineCPU", "Navegador modo Instancia única desactivado -> Marcar borrado directorio UserData al salir de la aplicación");
            // Each call queues its own recursive-delete shutdown task for the directory it
            // returns, so every directory produced by a regeneration is also deleted at exit.
            ShutdownExecutor.getInstance().addNormalPriorityTask(
                       "limpiarDirectorioJxBrowserUserData[" + ruta + "]", 
                         FileUtils.createTaskRecursiveDelete(new File(ruta).getPath()), 
                                 5_000
            );
        }
        
        LoggerUtils.log(0, "JxWebBrowserRouter", "getRutaUserDataEngineCPU", "Directorio: " + ruta);
        return ruta;
    }
    
    /**
     * Crear motor Engine que renderizará el HTML
     * @return 
     */
    private static Engine createEngineCPU() {      
        Engine engine = null;
        
        LoggerUtils.log(0, "JxWebBrowserRouter", "createEngineCPU", "INICIO");

        // Options, UserData directory, shared binaries directory and file-to-file access are
        // chained here; the builder stays open so the JAR scheme and the sandbox setting can be
        // added before build.
        EngineOptions.Builder builder = getEngineOptionsBuilderCPU()                                         //Crear Objeto EngineOptions en el que se registrar los switchs y el tipo de Engine que se va a utilizar
                                                 .userDataDir(Paths.get(getRutaUserDataEngineCPU()))         //Especificar el directorio donde se cargar los contextos del navegador (cookies, caché, geolocalización, indexdb, sessionStorage, ...)
                                                 .chromiumDir(Paths.get(getRutaChromiumEngine()))            //Path en el que se cargarán los ficheros binarios del motor de renderizado
                                                 .allowFileAccessFromFiles();                   
        
        LoggerUtils.log(0, "JxWebBrowserRouter", "createEngineCPU", "Habilitar carga recursos JAR");
        // Requests under the JAR scheme are served by InterceptJarRequestCallback, which reads the
        // resource through a java.net.URL; this is how _ficheroHtml pages inside the application
        // JAR load.
        builder.addScheme(Scheme.JAR, new InterceptJarRequestCallback());
            
        if (InstalacionManager.isDisabledSandbox()) {
            LoggerUtils.log(0, "JxWebBrowserRouter", "createEngineCPU", "Desactiva modo sandbox en navegador JxBrowser");
            builder.disableSandbox();
        }
        
        // The network and permission callbacks and the crash handler below attach to the built
        // engine, so they must follow newInstance.
        engine = Engine.newInstance(builder.build());
        
        LoggerUtils.log(0, "JxWebBrowserRouter", "createEngineCPU", "Chequeo certificados SSL por defecto");
        asignarChequeoCertificadosSSLPorDefecto(engine);          
        
        LoggerUtils.log(0, "JxWebBrowserRouter", "createEngineCPU", "Gestión de Permisos");
        gestionPermisos(engine);

        // On a crash the engine regenerates itself; the handler is registered here, so every
        // engine rebuilt through createEngineCPU gets one too.
        engine.on(EngineCrashed.class, event -> {
            LoggerUtils.log(4, "JxWebBrowserRouter", "EngineCrashed", "EngineCrashed[CPU] exitCode: " + event.exitCode() + " -> Regenerar Engine y enviar notificación recarga de browsers...");
            regenerarEngine(false);
        });

        LoggerUtils.log(0, "JxWebBrowserRouter", "createEngineCPU", "FIN");
        return engine;
    }
    
    /**
     * Obtenemos el Chromium Engine asociado
     * @return 
     */
    private static synchronized Engine getEngineCPU() {
        
        LoggerUtils.log(0, "JxWebBrowserRouter", "getEngineCPU", "");
        // Creates the engine on first use and again whenever it is found closed, for instance
        // after the shutdown task or testCloseEngine; synchronized so concurrent callers share one
        // engine.
        if (ENGINE_CPU == null || ENGINE_CPU.isClosed()) {
            ENGINE_CPU = createEngineCPU();            
        }
        
        return ENGINE_CPU;
    }
    
    /**
     * Crear opciones para la generación del motor Engine
     * @return 
     */
    private static EngineOptions.Builder getEngineOptionsBuilderGPU() {

        LoggerUtils.log(0, "JxWebBrowserRouter", "getEngineOptionsBuilderGPU", "Crear Objeto EngineOptions en el que se registrar los switchs y el tipo de Engine que se va a utilizar");

        // Same off-screen mode as the CPU builder but without disableGpu, plus frame-rate and GPU
        // switches so Chromium may use hardware rendering.
        EngineOptions.Builder engineOptions = EngineOptions.newBuilder(RenderingMode.OFF_SCREEN);

        engineOptions.addSwitch("--overscroll-history-navigation=0");
        
        engineOptions.addSwitch("--enable-begin-frame-scheduling");
        engineOptions.addSwitch("--software-rendering-fps=60");
        engineOptions.addSwitch("--hardware-rendering-fps=60");
        // Asks Chromium to use the GPU even on graphics hardware it would otherwise block.
        engineOptions.addSwitch("--ignore-gpu-blacklist");
        
        engineOptions.addSwitch("--high-dpi-support=1");
        engineOptions.addSwitch("--device-scale-factor=" + SCALE_FACTOR);
        engineOptions.addSwitch("--force-device-scale-factor=" + SCALE_FACTOR);
        
        //Permitir bypass acceso del navegador a origen JAR
        engineOptions.addSwitch("--unsafely-treat-insecure-origin-as-secure=jar://file");
        
        return engineOptions;
    }
    
   /**
     * Obtener directorio de trabajo del engine
     * @return 
     */
    private static String getRutaUserDataEngineGPU() {
        // Same naming as the CPU variant with a -gpu suffix, and the same deletion at exit when
        // single-instance mode is off.
        String ruta = InstalacionManager.getDirectorioJxBrowserContextInstancia(ID_INSTANCE + "-gpu");
        
        // Si el navegador no está en modo instancia única, el directorio UserData
        // no se preserva entre arranques y se marca para borrar al salir de la aplicación
        if (InstalacionManager.isWebBrowserInstanciaUnica()) {
            LoggerUtils.log(0, "JxWebBrowserRouter", "getRutaUserDataEngineGPU", "Navegador modo Instancia única -> Preservar directorio UserData");            
        }else {
            LoggerUtils.log(0, "JxWebBrowserRouter", "getRutaUserDataEngineGPU", "Navegador modo Instancia única desactivado -> Marcar borrado directorio UserData al salir de la aplicación");
            ShutdownExecutor.getInstance().addNormalPriorityTask(
                       "limpiarDirectorioJxBrowserUserData[" + ruta + "]", 
                         FileUtils.createTaskRecursiveDelete(new File(ruta).getPath()), 
                                 5_000
            );
        }
        
        LoggerUtils.log(0, "JxWebBrowserRouter", "getRutaUserDataEngineGPU", "Directorio: " + ruta);
        return ruta;
    }
    
    /**
     * Crear motor Engine que renderizará el HTML
     * @return 
     */
    private static Engine createEngineGPU() {      
        Engine engine = null;
        
        LoggerUtils.log(0, "JxWebBrowserRouter", "createEngineGPU", "INICIO");

        // Built like the CPU engine apart from the option builder, so both engines load JAR
        // resources, share the Chromium binaries and follow the sandbox setting.
        EngineOptions.Builder builder = getEngineOptionsBuilderGPU()                                         //Crear Objeto EngineOptions en el que se registrar los switchs y el tipo de Engine que se va a utilizar
                                                .userDataDir(Paths.get(getRutaUserDataEngineGPU()))         //Especificar el directorio donde se cargar los contextos del navegador (cookies, caché, geolocalización, indexdb, sessionStorage, ...)
                                                .chromiumDir(Paths.get(getRutaChromiumEngine()))            //Path en el que se cargarán los ficheros binarios del motor de renderizado
                                                .allowFileAccessFromFiles();                     
        
        LoggerUtils.log(0, "JxWebBrowserRouter", "createEngineGPU", "Habilitar carga recursos JAR");
        builder.addScheme(Scheme.JAR, new InterceptJarRequestCallback());
        
        if (InstalacionManager.isDisabledSandbox()) {
            LoggerUtils.log(0, "JxWebBrowserRouter", "createEngineGPU", "Desactiva modo sandbox en navegador JxBrowser");                        
            builder.disableSandbox();
        }
        
        engine = Engine.newInstance(builder.build());
        
        LoggerUtils.log(0, "JxWebBrowserRouter", "createEngineGPU", "Chequeo certificados SSL por defecto");
        asignarChequeoCertificadosSSLPorDefecto(engine);   
        
        LoggerUtils.log(0, "JxWebBrowserRouter", "createEngineCPU", "Gestión de Permisos");
        gestionPermisos(engine);

        // A GPU engine crash rebuilds only the GPU engine and its browsers; the CPU engine and its
        // browsers are untouched.
        engine.on(EngineCrashed.class, event -> {
            LoggerUtils.log(4, "JxWebBrowserRouter", "EngineCrashed", "EngineCrashed[GPU] exitCode: " + event.exitCode() + "Regenerar Engine y enviar notificación recarga de browsers...");
            regenerarEngine(true);
        });

        LoggerUtils.log(0, "JxWebBrowserRouter", "createEngineGPU", "FIN");

        return engine;
    }
    
    /**
     * Obtenemos el Chromium Engine asociado
     * @return 
     */
    private static synchronized Engine getEngineGPU() {
        LoggerUtils.log(0, "JxWebBrowserRouter", "getEngineGPU", "");
        // Same lazy creation as getEngineCPU, under the same class lock.
        if (ENGINE_GPU == null || ENGINE_GPU.isClosed()) {
            ENGINE_GPU = createEngineGPU();            
        }
        
        return ENGINE_GPU;
    }
    
    /**
     * Método de creación del objeto Router del browser web.
     * @param container
     * @return 
     */
    public static LibraWebBrowser createInstance(Container container) {
            LoggerUtils.log(0, "JxWebBrowserRouter", "createInstance", "JxSwingWebBrowser");
            // The constructor only hands the container to the superclass; the Browser itself is
            // created later by iniciarImpl.
            return new JxWebBrowserRouter(container);           
    }
        
    protected JxWebBrowserRouter(Container container) {
        super(container);
    }
              
    /**
     * Gestionar el registro de las subscripción
     * @param o 
     */
    private void addSubscription(Subscription o) {
        subscriptions.add(o);
    }
    
    /**
     * Realizar el unsubscribe de las subscripción
     */
    private void clearSubscriptions() {
        // Unsubscribes each stored subscription and then empties the list, so a second call finds
        // nothing to do.
        subscriptions.forEach((subscription) -> {
            subscription.unsubscribe();
        });
        subscriptions.clear();
    }
    
     /**
     * Obtener el engined en funcion si se ha solicitado renderizado por CPU
     * @return 
     */
    private synchronized Engine getEngine() {
        Engine engine = null;
        
        // Picks the engine by _renderizadoGpu and records this router in that engine's list;
        // addIfAbsent keeps a restart from listing it twice, and the list is what regenerarEngine
        // and gestionSpellChecker consult.
        if (_renderizadoGpu) {
            engine = getEngineGPU();
            ENGINE_GPU_BROWSERS.addIfAbsent(this);
            
        }else {
            engine = getEngineCPU();
            ENGINE_CPU_BROWSERS.addIfAbsent(this);
        }
        
        return engine;
    }
     /**
     * Crear objeto Browser
     * @return
     * @throws BrowserCreationException
     */
   private Browser createBrowser() throws BrowserCreationException {
        try {
            // Any exception from engine creation or newBrowser becomes a BrowserCreationException,
            // which iniciarImpl answers with the error splash.
            return getEngine().newBrowser();
        }catch(Exception ex) {
            log(4, "createBrowser", StringUtils.exceptionStackTraceToString(ex));
            throw new BrowserCreationException(ex.getMessage());
        }        
   }
       
   @Override
   protected boolean isReady() {
       // True once the main frame reported document load, frame load and the page-wide load, or as
       // soon as the load failed, so a failed page still releases waiters; with only the two frame
       // flags set it is false.
       return (aFrameLoadFinished.get() && aFrameDocumentLoadFinished.get() && aLoadFinished.get()) || aFrameLoadFailed.get();
   }   
    
    /**
    * Wait page loaded
    * @return 
    */
    protected boolean waitForPageRendered() {
        // Polls isReady, returning true when it holds and false when the iteration cap is passed
        // or the thread is interrupted.
        boolean ready = false;
        int numIters = 1;

        log(0, "waitForPageRendered", "INICIO"); 

        while (true) {
            log(0, "waitForPageRendered", "Iteración: " + numIters); 
            
            if (isReady()) {
                log(0, "waitForPageRendered", "Página ya cargada."); 
                ready = true;
                break;
            }
            
            log(3, "waitForPageRendered", "Página aún no se ha cargado."); 

            try {                          
                Thread.sleep(WAIT_SLEEP_MILLISECONDS);
                // numIters is compared before it is incremented: the check sees 1, 2, ... and
                // breaks on 301, so at most 301 sleeps and isReady checks happen, about 30 s at
                // 100 ms each.
                if(numIters++ > WAIT_PAGE_LOAD_ITERATIONS) {
                    log(4, "waitForPageRendered", "Máximo número de intentos alcanzado.");                                         
                    break;
                }
            } catch (InterruptedException e) {
                log(4, "waitForPageRendered", "ERROR: " + e.getMessage());                             
                break;
            }
        }
        
        return ready;
    }
    
    /**
     * Wait for jsObject defined
     * @param jsObjectSearch
     * @return 
     */
    private boolean waitForJsObjectLoaded(String jsObjectSearch) {
        // Evaluates the expression in the main frame until it yields an object; atomics hold the
        // state because it changes inside the ifPresent lambda. A null or empty expression returns
        // false at once without polling.
        AtomicBoolean aReady = new AtomicBoolean(false);
        AtomicBoolean aInLoop = new AtomicBoolean(true);
        AtomicInteger aNumIters = new AtomicInteger(1);
                 
        if(!StringUtils.isEmpty(jsObjectSearch)) {
            
            LoggerUtils.log(0, CLASSNAME, "waitForJsObjectLoaded", "jsObject: " + jsObjectSearch); 

            while (aInLoop.get()) {
                LoggerUtils.log(0, CLASSNAME, "waitForJsObjectLoaded", "Iteración: " + aNumIters.get()); 

                
                aBrowser.get().mainFrame().ifPresent(frame -> {
                    
                    // A non-null result counts as loaded and ends the loop; a null result leads to
                    // another sleep and retry.
                    JsObject jsObject = (JsObject)frame.executeJavaScript(jsObjectSearch);
                    
                    if(jsObject != null) {
                        log(0, "waitForJsObjectLoaded", "Disponible '" + jsObjectSearch + "'"); 
                        aReady.set(true);
                        aInLoop.set(false);
                    }else {
                        log(3, "waitForJsObjectLoaded", "Aún no disponible '" + jsObjectSearch + "'"); 

                        try {                          
                            Thread.sleep(WAIT_SLEEP_MILLISECONDS);
                            // The counter starts at 1 and incrementAndGet is checked after each
                            // sleep, so polling stops when it reaches 51, after 50 sleeps or about
                            // 5 s.
                            if(aNumIters.incrementAndGet() > WAIT_JS_OBJECT_ITERATIONS) {
                                LoggerUtils.log(4, CLASSNAME, "waitForJsObjectLoaded", "Máximo número de intentos alcanzado.");                                         
                                aInLoop.set(false);
                            }
                        } catch (InterruptedException e) {
                            LoggerUtils.log(4, CLASSNAME, "waitForJsObjectLoaded", "ERROR: " + e.getMessage());                             
                            aInLoop.set(false);
                        }
                    }
                
                });
            }
        }
        
        return aReady.get();
    }
    
    /**
     * Se comprueba que la página terminó totalmente el renderizado.
     * Tanto del documento DOM como de los frames incluidos en la página.
     */
    private void afterPageLoaded() {        
        // Called from each main-frame load event; the body runs whenever isReady holds at that
        // moment, so it may run more than once for one page, but the start-up scripts are cleared
        // after the first run and execute once.
        if (isReady()) {
            // 1) Marcamos la carga de la página como completada
            log(0, "afterPageLoaded", "Página totalmente cargada!! [DOM+FRAME]");
            
            // Plug-in web pages skip the container refresh; other pages refresh so the container
            // adapts to the newly loaded content.
            if (!isPlugInWeb()) {
                refrescarComponentes();
            }
            
            // 2) Cargando un recurso requerido -> Wait por un objeto JavaScript concreto
            waitForJsObjectLoaded(aRequiredJsObject.get());
            
            // 3) Realizamos la carga de los JavaScripts de inicio
            if(!javaScriptInicioList.isEmpty()) {
                log(0, "afterPageLoaded", "Ejecutar JavaScript de Inicio");

                // Scripts queued before the page was ready run now in list order through
                // ejecutarJavaScriptImpl, and then the list is emptied.
                for(String script : javaScriptInicioList){
                    ejecutarJavaScriptImpl(script);
                }

                javaScriptInicioList.clear();
            }
            
            // 4) Desbloqueamos la ejecución de JavaScript.
            liberarSemaforo(semaphoreJavaScriptEvent, CLASSNAME, "afterPageLoaded", "semaphoreJavaScriptEvent");
            // Releasing these two semaphores is what unblocks callers waiting for the page,
            // including the retry path of ejecutarJavaScriptImpl after a restart.
            liberarSemaforo(SEMAPHORE_ENGINE, CLASSNAME, "afterPageLoaded", "SEMAPHORE_ENGINE");
            
            // 5) Enviar el foco a la página
            if (_autoFocus && !isMenuLateral()) {
                log(0, "afterPageLoaded", "Enviar el foco a la página");
                requestFocus();
            }
        }
    }
    
    /**
     * Registrar eventos de carga de los frames de la página.
     */
    private void registrarLoadListener() {
        // Only main-frame failures count; setting the failed flag makes isReady true, so waiters
        // are released even for an error page.
        addSubscription(aBrowser.get().navigation().on(FrameLoadFailed.class, event -> {

            try {
                if (event.frame().isMain()) {
                    log(0, "FrameLoadFailed", "Error al cargar la página: " + event.error());
                    aFrameLoadFailed.set(true);
                    afterPageLoaded();
                }
            }catch(Exception ex) {                
                // An IllegalStateException without a message from isMain is logged at level 0 and
                // otherwise ignored, other exceptions at level 3; the other frame handlers below
                // do the same.
                if(ex instanceof IllegalStateException && ex.getMessage() == null) {
                    log(0, "FrameLoadFailed", "Error propagado por JxBrowser al ejecutar event.frame().isMain()");                   
                }else {
                    log(3, "FrameLoadFailed", StringUtils.exceptionStackTraceToString(ex));
                }
            }          
        }));
        
        
        addSubscription(aBrowser.get().navigation().on(FrameDocumentLoadFinished.class, event -> {
            try {
                if (event.frame().isMain()) {
                    log(0, "FrameDocumentLoadFinished", "DOM cargado!!");
                    aFrameDocumentLoadFinished.set(true);
                    afterPageLoaded();
                }
            }catch(Exception ex) {
                if(ex instanceof IllegalStateException && ex.getMessage() == null) {
                    log(0, "FrameDocumentLoadFinished", "Error propagado por JxBrowser al ejecutar event.frame().isMain()");                   
                }else {
                    log(3, "FrameDocumentLoadFinished", StringUtils.exceptionStackTraceToString(ex));
                }
            }  
        }));

        addSubscription(aBrowser.get().navigation().on(FrameLoadFinished.class, event -> {
            try {
                if (event.frame().isMain()) {
                    log(0, "onFinishLoadingFrame", "FrameLoadFinished cargado!!");
                    
                    // Zoom is reapplied after each main-frame load, converting the inherited zoom
                    // value through getZoomLevel.
                    event.frame().browser().zoom().level(JxBrowser9Utils.getZoomLevel(getZoom()));
                    
                    // Stored before the flag is set, so the redirect callback already has the new
                    // page's URL when later requests arrive.
                    aCurrentURL.set(event.frame().browser().url());
                    aFrameLoadFinished.set(true);
                    afterPageLoaded();
                }  
            }catch(Exception ex) {
                if(ex instanceof IllegalStateException && ex.getMessage() == null) {
                    log(0, "onFinishLoadingFrame", "Error propagado por JxBrowser al ejecutar event.frame().isMain()");                   
                }else {
                    log(3, "onFinishLoadingFrame", StringUtils.exceptionStackTraceToString(ex));
                }
            }            
        }));

        addSubscription(aBrowser.get().navigation().on(LoadFinished.class, event -> {            
            
            // LoadFinished carries no frame, so it counts only once the main frame's DOM has
            // loaded; an earlier LoadFinished is logged and leaves the flag false.
            if(aFrameDocumentLoadFinished.get()) { 
                log(0, "LoadFinished", "Página totalmente Cargada");          
                aLoadFinished.set(true);
                afterPageLoaded();
            }else {
               log(0, "LoadFinished", "No es el MainFrame. Event: " + event.toString() + ", URL: " + event.navigation().browser().url());
            }
        }));       
    }
    
    /**
     * BrowserClosed
     */
    private void registrarBrowserClosed() {
        // Logs only, and this handler is kept outside the subscriptions list, unlike the
        // navigation and console handlers.
        aBrowser.get().on(BrowserClosed.class, event ->{
            log(0, "BrowserClosed", "Browser cerrado!!");
        });
    }
    
    
    private void registrarBridgesJavaScript() {
      
        // Runs for each frame whose scripts are injected and puts each registered Java callback on
        // that frame's window under its function name, then lets loading continue.
        aBrowser.get().set(InjectJsCallback.class, params -> {            
            log(0, "registrarBridgesJavaScript", "Registrar interceptores JavaScript");
        
            JsObject window = (JsObject)params.frame().executeJavaScript("window");
            if (window == null) {
                log(4, "registrarBridgesJavaScript", "ERROR al registrar los Interceptores. window undefined o null!!!");
            }else {
                // inteceptoresJavaScript is read at each injection, so callbacks added to the
                // inherited map later show up on frames injected after that.
                for (Map.Entry<String, Object> entry : inteceptoresJavaScript.entrySet()) {
                  String functionName = entry.getKey();    
                  Object callback = entry.getValue();
                  
                  window.putProperty(functionName, callback);
                  log(0, "registrarBridgesJavaScript", " - Registrar interceptor: " + functionName + ". Callback: " + callback.getClass().getName());
                }
            }
            
            log(0, "registrarBridgesJavaScript", "FIN");
            return InjectJsCallback.Response.proceed();
        });
        
    }
    
    /**
    * Eliminar los objeto interceptores a javascript de la página
    */
    private void eliminarBridgesJavaScript(){
     
        // Only the main frame's window is cleaned, and nothing is removed when the map is empty or
        // there is no main frame.
        if(!inteceptoresJavaScript.isEmpty()) {
            
            log(0, "eliminarBridgesJavaScript", "Iterar por interceptores JavaScript registrados");

            aBrowser.get().mainFrame().ifPresent(frame -> {
                JsObject window = (JsObject)frame.executeJavaScript("window");
                if (window == null) {
                    log(4, "eliminarBridgesJavaScript", "ERROR al eliminar los Interceptores. window undefined o null!!!");
                }else {
                    for (Map.Entry<String, Object> entry : inteceptoresJavaScript.entrySet()) {
                      String functionName = entry.getKey();    

                      window.removeProperty(functionName);
                      log(0, "eliminarBridgesJavaScript", " - Retirar interceptor: " + functionName);
                    }
                }
                
                log(0, "eliminarBridgesJavaScript", "FIN");
            });
            
        }
    }
    
    /**
    * Capturar los mensajes de console.
    * Puede enviar mensajes de javascript.
    */
    private void capturarConsoleJavaScript(){
        
        // Empty console messages are dropped; error-level messages go to log level 4, all others
        // to level 0 with their level name.
        addSubscription(aBrowser.get().on(ConsoleMessageReceived.class, event -> {
            
            String message = event.consoleMessage().message();
            if(!StringUtils.isEmpty(message)) {
                
                if(ConsoleMessageLevel.LEVEL_ERROR.equals(event.consoleMessage().level())) {
                    log(4, "ConsoleListener.onMessage", "Error JavaScript: " + message);
                }else {
                    log(0, "ConsoleListener.onMessage", "Console JavaScript (" +  event.consoleMessage().level() + "): " + message);
                }
               
            }
        }));
    }
    
     /**
     * Método para controlar las peticiones solicitadas al servidor.
     */
    private void browserNetworkService() {
                
        // Set on the engine's network, which every browser of that engine shares, while the lambda
        // reads this instance's aCurrentURL.
        aBrowser.get().engine().network().set(BeforeUrlRequestCallback.class, params -> {
            log(0, "onBeforeURLRequest", "URL: " + params.urlRequest().url());
            
            // getUrlRedirect gets the current page URL and the requested URL; a different result
            // redirects the request there, an unchanged one lets it proceed.
            String urlRedirect = JxBrowserCommonUtils.getUrlRedirect(aCurrentURL.get(), params.urlRequest().url());
            
            if (!params.urlRequest().url().equals(urlRedirect)) {
                log(0, "onBeforeURLRequest", "Realizar redirección a: " + urlRedirect);
                return BeforeUrlRequestCallback.Response.redirect(urlRedirect);
            }            
            
            return BeforeUrlRequestCallback.Response.proceed();
        });
    }
    
    private void controlarRenderProcessTerminated() {
               
        // Only an OOM termination rebuilds the engine, other statuses are only logged; the rebuild
        // closes each browser on that engine, this one included.
        aBrowser.get().on(RenderProcessTerminated.class, event -> {
            TerminationStatus status = event.status();
            log(0, "onRenderProcessTerminated", "status: " + status);
            
            if (TerminationStatus.OOM.equals(status)) {
                log(0, "onRenderProcessTerminated", "Chromium-Engine finalizado por OOM - Regenerar....");
                regenerarEngine(_renderizadoGpu);
            }
        });
        
    }

    private void analizarRecursosFicheroJar(String jarFile) {
        if(!StringUtils.isEmpty(jarFile)) {
            // Matched by path suffix: the login and menu pages inside the JAR wait for their
            // jQuery plugin to exist before start-up scripts run, while any other file leaves
            // aRequiredJsObject null.
            if(jarFile.endsWith("/com/quanelia/libra/html5/login/html/index.html")) {
                aRequiredJsObject.set("$.fn.libra_login_erp");
            }else if(jarFile.endsWith("/com/quanelia/libra/html5/menu/html/index.html")) {
                aRequiredJsObject.set("$.fn.libra_menu_erp");
            }
        }
    }
    
    /**
     * Generar url en memoria para un html
     * @param browser
     * @param html 
     */
    private void loadHtml(Browser browser, String html) {
        // The HTML is turned into a URL by getHtml2Url and loaded like any other URL, so the same
        // load events and readiness flags apply.
        browser.navigation().loadUrl(JxBrowser9Utils.getHtml2Url(html));
    }
    
    /**
     * Marcar la página como no cargada: hasta que termine la nueva carga isReady es falso.
     */
    private void reiniciarEstadoCarga() {
        // Clearing all four flags makes isReady false until the next load events set them again.
        aLoadFinished.set(false);
        aFrameLoadFinished.set(false);
        aFrameDocumentLoadFinished.set(false);
        aFrameLoadFailed.set(false);
    }
    
    /**
     * Cargar el recurso solicitado que puede ser html o file.
     */
    private void cargarRecursoSolicitado() {        
        
        // Flags are reset and the required object cleared before loading, so state from the
        // previous page can neither mark the new one ready nor make it wait for the old object.
        reiniciarEstadoCarga();
        // Solo la página de login o de menú del JAR espera a su objeto JavaScript
        aRequiredJsObject.set(null);
        AtomicReference<String> aRecurso = new AtomicReference<>(null);
      
        // Sources are tried in order: inline _html, then _ficheroHtml, then _url; the first
        // non-empty one is loaded and the rest ignored, and with none set an explanatory page is
        // shown.
        if (!StringUtils.isEmpty(_html)) {
            aRecurso.set(_html);
            
            log(0, "cargarRecursoSolicitado", "Cargar contenido HTML en el navegador");

            loadHtml(aBrowser.get(), _html);
            
        } else if (!StringUtils.isEmpty(_ficheroHtml)) {
            // Detectar páginas que requieren esperar a un objeto JavaScript concreto
            analizarRecursosFicheroJar(_ficheroHtml);
            
            aRecurso.set(_ficheroHtml);
            
            log(0, "cargarRecursoSolicitado", "Cargar recurso HTML en el navegador alojado en el JAR");

            aBrowser.get().navigation().loadUrl(_ficheroHtml);        
        } else if (!StringUtils.isEmpty(_url)) {
            aRecurso.set(_url);
            
            if (_redirectPost) {
                log(0, "cargarRecursoSolicitado", "Cargar URL: " + _url + ". Realizar redirección mediante POST!!");
                              
                // With _redirectPost the inherited post parameters become form upload data, so the
                // URL is requested with a POST body instead of a plain GET.
                aBrowser.get().navigation().loadUrl(LoadUrlParams.newBuilder(_url).uploadData(JxBrowserCommonUtils.extractFormDataPost(_parametrosPost)).build());
                
            } else {
                log(0, "cargarRecursoSolicitado", "Cargar URL: " + _url);
                aBrowser.get().navigation().loadUrl(_url);   
            }
        } else {
            log(4, "cargarRecursoSolicitado", "RECURSO NO VÁLIDO");
            // Even the error page goes through loadHtml, so load events still fire and waiters are
            // released.
            loadHtml(aBrowser.get(), "<p>No se ha asignado una URL o html embebido a renderizar.</p>");
            aRecurso.set(null);
        }
    }
    
    
   private void refrescarBotoneraBuscador(JButton btnAnterior, JButton btnSiguiente, JLabel labelInfo, FindResult findResult) {
        // Sets the counter label and arrow buttons from a finished search: both arrows are off for
        // 0 or 1 match; with 5 matches, selected 1 shows 1/5 with only next on, 3 shows 3/5 with
        // both on, and 5 shows 5/5 with only previous on.
        if(findResult.numberOfMatches() == 0) {
            labelInfo.setText("0/0");
            
            btnAnterior.setEnabled(false);
            btnSiguiente.setEnabled(false);
        }else if(findResult.numberOfMatches() == 1) {
            labelInfo.setText("1/1");
            
            btnAnterior.setEnabled(false);
            btnSiguiente.setEnabled(false);    
        }else {
            int seleccionado = findResult.selectedMatch();
            labelInfo.setText(seleccionado + "/" + findResult.numberOfMatches());

            if(seleccionado == 1) {
                btnAnterior.setEnabled(false);
                btnSiguiente.setEnabled(true);    
            }else if(seleccionado < findResult.numberOfMatches()){
                btnAnterior.setEnabled(true);
                btnSiguiente.setEnabled(true); 
            }else {
                btnAnterior.setEnabled(true);
                btnSiguiente.setEnabled(false);  
            }
        }
            
    }
        
    /**
     * Builds the search bar as an internal frame holding the text field, the n/m label and the
     * previous, next and close buttons, and adds it to root, which is the browser view.
     */
    private void initBuscadorGUI(Container root) {
        log(0, "initBuscadorGUI", "INICIO");
        
        JPanel panelBuscador;
        frameBuscador = new JInternalFrame();
        BasicInternalFrameUI bi = (BasicInternalFrameUI) frameBuscador.getUI(); 
        // Removing the north pane drops the internal frame's title bar, leaving just the bordered
        // search panel.
        bi.setNorthPane(null);
        frameBuscador.setBackground(Color.WHITE);
        frameBuscador.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
 
        panelBuscador = new JPanel(new BorderLayout());
        frameBuscador.setContentPane(panelBuscador);
        
        JTextField inputBuscador = new JTextField();
        Box horizontalBox = Box.createHorizontalBox();
                        
        panelBuscador.add(inputBuscador,BorderLayout.CENTER);
        panelBuscador.add(horizontalBox,BorderLayout.EAST);
        
        JLabel labelInfo  = new JLabel("");
        JButton btnAnterior  = new JButton("<");
        btnAnterior.setEnabled(false);
        
        JButton btnSiguiente = new JButton(">");
        btnSiguiente.setEnabled(false);
        
        JButton btnCerrar = new JButton("X");
        
        horizontalBox.add(labelInfo);
        horizontalBox.add(btnAnterior);
        horizontalBox.add(btnSiguiente);
        horizontalBox.add(btnCerrar);
        
        //Configurar eventos
        inputBuscador.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(java.awt.event.KeyEvent ke) {
               String busqueda = inputBuscador.getText();
               if(!StringUtils.isEmpty(busqueda)) {
                   // Each key release starts a forward, case-insensitive search; results with
                   // isSearching true are only logged, and the buttons update on the final result.
                   textFinder.find(busqueda, FindOptions.newBuilder().searchBackward(false).matchCase(false).build(), findResult -> {
                        if (findResult.isSearching()) {
                            log(0, "initBuscadorGUI", "[keyReleased] Busqueda aún no completada");
                        } else {
                            int numberOfMatches = findResult.numberOfMatches();
                            log(0, "initBuscadorGUI", "[keyReleased] Encontrados: " + numberOfMatches + "Elemento: " + findResult.selectedMatch());
                            refrescarBotoneraBuscador(btnAnterior, btnSiguiente, labelInfo, findResult);
                        }
                   });
               } 
            }
        });
        
        btnAnterior.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
               log(0, "initBuscadorGUI", "[btnAnterior.click] Buscar anterior");
               
               String busqueda = inputBuscador.getText();
               if(!StringUtils.isEmpty(busqueda)) {
                   // Searching the same text backward moves the selection to the previous match
                   // and updates the buttons from that result.
                   textFinder.find(busqueda, FindOptions.newBuilder().searchBackward(true).matchCase(false).build(), findResult -> {
                        if (findResult.isSearching()) {
                            log(0, "initBuscadorGUI", "[btnAnterior.click] Busqueda aún no completada");
                        } else {
                            int numberOfMatches = findResult.numberOfMatches();
                            log(0, "initBuscadorGUI", "[btnAnterior.click] Encontrados: " + numberOfMatches + "Elemento: " + findResult.selectedMatch());
                            refrescarBotoneraBuscador(btnAnterior, btnSiguiente, labelInfo, findResult);
                        }
                   });
               }
            } 
        });
        
        btnSiguiente.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {  
               log(0, "initBuscadorGUI", "[btnSiguiente.click] Buscar siguiente");
               
               String busqueda = inputBuscador.getText();
               if(!StringUtils.isEmpty(busqueda)) {
                   textFinder.find(busqueda, FindOptions.newBuilder().searchBackward(false).matchCase(false).build(), findResult -> {
                        if (findResult.isSearching()) {
                            log(0, "initBuscadorGUI", "[btnSiguiente.click] Busqueda aún no completada");
                        } else {
                            int numberOfMatches = findResult.numberOfMatches();
                            log(0, "initBuscadorGUI", "[btnSiguiente.click] Encontrados: " + numberOfMatches + "Elemento: " + findResult.selectedMatch());
                            refrescarBotoneraBuscador(btnAnterior, btnSiguiente, labelInfo, findResult);
                        }
                   });
               }
            }
        });

        
        btnCerrar.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {  
               log(0, "initBuscadorGUI", "[btnCerrar.click] Cerrar buscador");
               
               // Clears the highlighted selection and drops the finder so the next Ctrl+F takes a
               // new one; the frame is only hidden and is reused later.
               textFinder.stopFindingAndClearSelection();
               textFinder.stopFindingAndKeepSelection();
               textFinder = null;
               frameBuscador.setVisible(false);
               
               //Enviar petición del FOCO
               requestFocusInEDT();   
               
               refrescarComponentes();
                   
            }
        });

                
        root.add(frameBuscador,BorderLayout.SOUTH);
        frameBuscador.pack();
        frameBuscador.setResizable(false);
        frameBuscador.setMaximizable(false);
        
        log(0, "initBuscadorGUI", "FIN");
    }
    
    private void showBuscador() {
        // textFinder doubles as the open flag, so a second Ctrl+F while the bar is shown does
        // nothing.
        if(textFinder == null) {
            log(0, "showBuscador", "Mostrar ventana buscador");
            
            textFinder = aBrowser.get().textFinder();
       
            if(frameBuscador == null) {
                // The bar is built on first use inside the current view; after a close
                // frameBuscador is null again, so a new browser gets a new bar.
                initBuscadorGUI(aView.get());
            }
            
            frameBuscador.setVisible(true);
            
            refrescarComponentes();
        }
    }
    
    private void gestionPopups() {

        // URLs accepted by isUrlPopupRendered open as real popups; any other target is loaded in
        // this browser and the popup is suppressed.
        aBrowser.get().set(CreatePopupCallback.class, params -> {
            if (JxBrowserCommonUtils.isUrlPopupRendered(params.targetUrl())) {
                return CreatePopupCallback.Response.create();
            }
            
            // En lugar de abrir una ventana popup, se carga la url destino en la página principal.
            aBrowser.get().navigation().loadUrl(params.targetUrl());
            
            return CreatePopupCallback.Response.suppress();
        });
        
    }
    
    private void gestionKeyListener() {
        
        aBrowser.get().set(PressKeyCallback.class, params -> {
            
            // The Chromium key event is converted to an AWT KeyEvent relative to the view; a null
            // result skips both the shortcut and observer forwarding.
            KeyEvent keyEvent = JxBrowser9Utils.toKeyEventAWT(aView.get(), params.event());
            boolean eventoConsumido = false;
            
            if(keyEvent != null) {     
                
               // Ctrl+F opens the search bar only for web frames or no-forms pages; when it does,
               // observers are not told about that key.
               if (keyEvent.isControlDown() && (keyEvent.getKeyCode() == KeyEvent.VK_F) && (isWebFrame() || isNoForms())) {
                  showBuscador();
                  eventoConsumido = true;
               }     
               
               // Propagar el KeyEvent al resto de Observers
               if(!eventoConsumido && obsList != null) {
                  // Observers in the inherited obsList get every other converted key event, and
                  // the page gets each key as well because proceed is returned on every path.
                  for(Observer o : obsList){
                      o.consumeJavaAWTKeyEvent(keyEvent);
                  }
               }
            }

            // Propagar el evento Key a la página web.
            return PressKeyCallback.Response.proceed();
           
        });
        
    }
        
    private void gestionSpellChecker() {
        
        // The spell checker belongs to the engine, so enabling or disabling it affects each
        // browser on that engine.
        SpellChecker spellChecker = aBrowser.get().engine().spellChecker();
        
        // Without spell checking here, the engine's checker is disabled only if no browser in the
        // same engine list wants it; this router is in that list through getEngine, but its own
        // flag is false, so it does not count.
        if (_enableSpellChecker) {
            log(0, "gestionSpellChecker", "Activar spellchecker en el navegador");
            
            spellChecker.enable();
            // The language follows the JVM default locale at the moment the browser is built.
            Language language = ChromiumUtils.locale2ChromiumSpellLanguage(Locale.getDefault());
            log(0, "gestionSpellChecker", "Asignar spellChecker Language: " + language.toString());  
            spellChecker.addLanguage(language);
                
            // Registrar menú contextual
            log(0, "gestionSpellChecker", "Registrar menú contextual");  
                           
            aBrowser.get().set(ShowContextMenuCallback.class, (params, tell) -> {
                // The Swing popup is built on the event dispatch thread via invokeLater; the
                // callback returns before the menu shows, and tell is answered later from the menu
                // items.
                SwingUtilities.invokeLater(() -> {
                    JPopupMenu popupMenu = new JPopupMenu();
                   
                    // The listener receives this router and the same tell handle that the menu
                    // items use.
                    popupMenu.addPopupMenuListener(new JxWebBrowserRouterPopupMenuListener(this, tell));
                    
                    SpellCheckMenu spellCheckMenu = params.spellCheckMenu();
                    List<String> suggestions = spellCheckMenu.dictionarySuggestions();
                   
                    suggestions.forEach(suggestion -> {
                      JMenuItem menuItem = new JMenuItem(suggestion);
                      menuItem.addActionListener(e -> {
                        aBrowser.get().replaceMisspelledWord(suggestion);
                        tell.close();
                      });
                      popupMenu.add(menuItem);
                    });
                   
                    // A separator follows the suggestions only when there are some, so with none
                    // the add-to-dictionary item stands alone.
                    if (!suggestions.isEmpty()) {
                      popupMenu.addSeparator();
                    }
                   
                    JMenuItem addToDictionary = new JMenuItem(spellCheckMenu.addToDictionaryMenuItemText());
                    addToDictionary.addActionListener(e -> {
                      Dictionary dictionary = spellChecker.customDictionary();
                      dictionary.add(spellCheckMenu.misspelledWord());
                      tell.close();
                    });
                    popupMenu.add(addToDictionary);
                    
                    Point location = params.location();
                    popupMenu.show(aView.get(), location.x(), location.y());
                    
                });
            }); 

        }else if ((_renderizadoGpu ? ENGINE_GPU_BROWSERS : ENGINE_CPU_BROWSERS).stream().noneMatch(b -> b._enableSpellChecker)) {
            // El corrector es del engine: no se desactiva mientras otro navegador abierto en él lo use
            log(0, "gestionSpellChecker", "Desactivar spellchecker en el navegador!!");
            spellChecker.disable();
        }
    }    
    
    private void gestionSubidaArchivos() {
         // Registrarlo asociado al control de selectores de archivo de Swing
         log(0, "gestionSubidaArchivos", "Registrar subida archivo unitaria");  
         aBrowser.get().set(OpenFileCallback.class, (params, tell) -> {

              log(2, "OpenFileCallback", "onFileChooser", "Control de Subida de Archivo Unitaria");

              // The single-file picker starts in the last directory remembered by FormsWebUtil.
              FileChooser jfc = FileChooser.FileChooserBuilder.newInstance()
                                    .setCurrentDirectory(FormsWebUtil.getLastDirectory())
                                    .setMultiSelectionEnabled(false)
                                .build();     
                            
              int selectedOption = jfc.showOpenDialog(aView.get());

              if (selectedOption == FileChooser.APPROVE_OPTION && jfc.getSelectedFile() != null) {
                 File selectedFile = jfc.getSelectedFile();
                 
                 ////////////////////////////////////////////////////////////////////////////////////////////////////////////
                 // Registrar último directorio seleccionado
                 ////////////////////////////////////////////////////////////////////////////////////////////////////////////
                 if(selectedFile.isDirectory()) {
                    FormsWebUtil.setLastDirectory(selectedFile.getAbsolutePath());
                 }else {
                    // For a file, the remembered directory is the absolute path up to its last
                    // separator: /home/u/docs/a.pdf stores /home/u/docs.
                    FormsWebUtil.setLastDirectory(selectedFile.getAbsolutePath().substring(0, selectedFile.getAbsolutePath().lastIndexOf(File.separator)));
                 }
                 
                 tell.open(selectedFile.toPath());
              } else {
                  tell.cancel();
              }

         });
         
         log(0, "gestionSubidaArchivos", "Registrar subida archivos");  
         aBrowser.get().set(OpenFilesCallback.class, (params, tell) -> {

              log(2, "OpenFileCallback", "onFileChooser", "Control de Subida de Archivos Múltiple");

              FileChooser jfc = FileChooser.FileChooserBuilder.newInstance()
                                    .setCurrentDirectory(FormsWebUtil.getLastDirectory())
                                    .setMultiSelectionEnabled(true)
                                .build();     
                            
              int selectedOption = jfc.showOpenDialog(aView.get());

              if (selectedOption == FileChooser.APPROVE_OPTION && jfc.getSelectedFiles() != null && jfc.getSelectedFiles().length > 0) {
                 // Only the first selected file updates the remembered directory; all selected
                 // files are still returned below.
                 File selectedFile = jfc.getSelectedFiles()[0];
                 
                 ////////////////////////////////////////////////////////////////////////////////////////////////////////////
                 // Registrar último directorio seleccionado
                 ////////////////////////////////////////////////////////////////////////////////////////////////////////////
                 if(selectedFile.isDirectory()) {
                    FormsWebUtil.setLastDirectory(selectedFile.getAbsolutePath());
                 }else {
                    FormsWebUtil.setLastDirectory(selectedFile.getAbsolutePath().substring(0, selectedFile.getAbsolutePath().lastIndexOf(File.separator)));
                 }
              
                 // Devolver los Paths de los ficheros seleccionados
                 Path[] paths = new Path[jfc.getSelectedFiles().length];
                 // Each selected File becomes a Path in the same order for tell.open.
                 for (int i = 0; i < jfc.getSelectedFiles().length; i++) {
                     paths[i] = jfc.getSelectedFiles()[i].toPath();
                 }

                 tell.open(paths);
              } else {
                  tell.cancel();
              }

         });
    }

    private void gestionDescargaArchivos() {
        // Registrarlo asociado al control de selectores de archivo de Swing
        aBrowser.get().set(StartDownloadCallback.class, (params, tell) -> {
            
            log(2, "Downloads", "StartDownloadCallback", "Iniciar proceso descarga fichero -> Mostrar ventana de selección de fichero");
            
            // Usar el FileChooser asociado a SAAL
            Download download = params.download();
            DownloadTarget downloadTarget = download.target();
            
            // The save dialog starts in the remembered directory with the page's suggested file
            // name filled in.
            FileChooser jfc = FileChooser.FileChooserBuilder.newInstance()
                                   .setCurrentDirectory(FormsWebUtil.getLastDirectory())
                                   .setCurrentFile(downloadTarget.suggestedFileName())
                                .build(); 

            int selectedOption = jfc.showSaveDialog(aView.get());

            if (selectedOption == FileChooser.APPROVE_OPTION && jfc.getSelectedFile() != null) {     
               log(2, "Downloads", "StartDownloadCallback", "Descargar fichero a: " + jfc.getSelectedFile().getAbsolutePath());
               
               // The parent of the chosen file becomes the new remembered directory; a cancel or
               // empty selection cancels the download instead.
               FormsWebUtil.setLastDirectory(jfc.getSelectedFile().getAbsoluteFile().getParent());

               tell.download(jfc.getSelectedFile().toPath());
            } else {
               tell.cancel();
            }
        });
    }
    
    private void inicializarSplashErrorComponent() {
        
        if(splashError == null) {
         // Built once; later calls keep the same panel, so it can be added again after each
         // restart.
         splashError = new JPanel(new BorderLayout());
         splashError.setBackground(new Color(66, 107, 185));

         JLabel label = new JLabel();
         label.setText("El navegador web ha sufrido un error irrecuperable. Es necesario ejecutar 'Recargar Web' desde el menú de opciones.");
         label.setForeground(Color.WHITE);
         label.setHorizontalAlignment(JLabel.CENTER);
         label.setVerticalAlignment(JLabel.CENTER);
         
         splashError.add(label, BorderLayout.CENTER);
        }
    }    
    
   private void inicializarComponentsAWT() {       
       
       // Must run before initAndShowGUI, which removes splashError from the container as its first
       // step.
       inicializarSplashErrorComponent();
   }
    
    private void initAndShowGUI() throws BrowserCreationException {         
         // Order matters: every callback and listener is attached to the new browser before
         // cargarRecursoSolicitado starts loading, so the first page already gets injected
         // bridges, console capture, redirects and load events.
         log(0, "initAndShowGUI", "INICIO");

         //Eliminar elemento splashError 
         container.remove(splashError);
                           
         // 1) Creación del objeto Browser
         log(0, "initAndShowGUI", "createBrowser. Locale[" + Locale.getDefault() + "]");
         // createBrowser also records this router in its engine's list, so an engine failure from
         // here on reaches it through regenerarEngine.
         aBrowser.set(createBrowser());  
         
         // 1.1) Registrar los interceptores JS
         log(0, "initAndShowGUI", "registrarBridgesJavaScript");
         registrarBridgesJavaScript();
         
         // 1.1) Registrar antes de cargar los contenidos el listener de console JS
         log(0, "initAndShowGUI", "capturarConsoleJavaScript");
         capturarConsoleJavaScript();

         // 1.2) registrar filtros URL request
         log(0, "initAndShowGUI", "Registrar browserNetworkService");
         browserNetworkService();
         
         // 1.3) registrar manejo cierre navegador por errores críticos
         log(0, "initAndShowGUI", "Capturar eventos cierre navegador por errores críticos");
         controlarRenderProcessTerminated();         
         
         // 1.4) Gestión Popups
         log(0, "initAndShowGUI", "Gestión Popups");
         gestionPopups();
               
         // 1.5) KeyListener para atrapar evento CTRL+F
         gestionKeyListener();
         
         ////////////////////////////////////////////////////////////////////////////////////////////////////////////
         // Gestionar las subidas de archivos
         ////////////////////////////////////////////////////////////////////////////////////////////////////////////
         log(0, "initAndShowGUI", "Registrar gestión subida de archivos");
         gestionSubidaArchivos();
         
         ////////////////////////////////////////////////////////////////////////////////////////////////////////////
         // Gestionar las descargas de archivos
         ////////////////////////////////////////////////////////////////////////////////////////////////////////////
         log(0, "initAndShowGUI", "Registrar descarga de archivos");
         gestionDescargaArchivos();
                 
         ////////////////////////////////////////////////////////////////////////////////////////////////////////////
         // Habilitar el modo impresión
         ////////////////////////////////////////////////////////////////////////////////////////////////////////////         
         log(0, "initAndShowGUI", "Habilitar método de impresión mediante el visor por defecto de JxBrowser");
         // Print requests open JxBrowser's print preview rather than printing directly.
         aBrowser.get().set(PrintCallback.class, (params, tell) -> {
             tell.showPrintPreview();
         });
         
         ////////////////////////////////////////////////////////////////////////////////////////////////////////////
         // Deshabilitar la solicitud guardar contraseñas
         ////////////////////////////////////////////////////////////////////////////////////////////////////////////
         log(0, "initAndShowGUI", "Deshabilitar ventana guardar contraseña");
         // Password-save prompts are answered with neverSave, so the browser is told not to save
         // these credentials.
         aBrowser.get().set(SavePasswordCallback.class, (params, tell) -> {
            tell.neverSave();
         });
                  
         // 2) Añadir a la clase la referencia al listener browserWebLoad
         log(0, "initAndShowGUI", " Registrar LoadListener");
         // Load listeners must precede cargarRecursoSolicitado; a missed load event would leave
         // isReady false and the semaphores unreleased.
         registrarLoadListener();
         
         // 2.1) Registrar método cierre Browser
         log(0, "initAndShowGUI", " Registrar BrowserClosed");
         registrarBrowserClosed();
                
         // 3) Cargar el recurso solicitado en el navegador
         log(0, "initAndShowGUI", "cargarRecursoSolicitado");    
         // The load starts before the view exists; initBrowserView attaches the view afterwards.
         cargarRecursoSolicitado();    
         
         // Registrar avisos cuando el navegador deja de responder o vuelve a responder
         aBrowser.get().on(BrowserBecameResponsive.class, event -> {
            log(2, "BrowserBecameResponsive", "Navegador vuelve a responder");
         });
         
         aBrowser.get().on(BrowserBecameUnresponsive.class, event -> {
            log(3, "BrowserBecameUnresponsive", "Navegador no responde!!");
         });
         
         // Permitir el acceso del JavaScript al portapapeles
         aBrowser.get().settings().allowJavaScriptAccessClipboard();
         
         //Inicializar el renderizado
         initBrowserView();
         
         log(0, "initAndShowGUI", "FIN");
    }
    
    
    
    private void initBrowserView() {
        // Spell-checker setup runs last, after the view exists, because its context menu is shown
        // on aView.
        log(0, "initBrowserView", "INICIO");
        
        // 4) Crear la vista asociada al navegador
        aView.set(BrowserView.newInstance(aBrowser.get()));
        
        // Desactivar el 'Drag & Drop' en el navegador para el menú lateral o si no está habilitado
        if (isMenuLateral() || !_enableDragAndDrop) {
            log(0, "initBrowserView", "Desactivar drag&drop en el navegador!!");
            aView.get().dragAndDrop().disable();
        }

        // Adjuntamos la vista al contenedor.
        // Si existe layout asociado utilizarlo al añadir el componente.
        if (containerLayout != null) {
            container.add(aView.get(), containerLayout);
        } else {
            container.add(aView.get());
        }

        // 5) Registrar la gestión de eventos de redimensión del contenedor.
        containerComponentListener = (isMenuLateral() ? new MenuLateralContainerComponentListener() : new CommonContainerComponentListener());        
        // Side-menu containers get a listener that also revalidates the MDI container and the
        // container itself; others revalidate only the view.
        container.addComponentListener(containerComponentListener);
        
        // 6) Spell Checker
        gestionSpellChecker();
    }
    
    private Object ejecutarJavaScriptInBrowserNoBlock(final String script) {
        log(0, "ejecutarJavaScriptInBrowserNoBlock", "INICIO");
      
        if(aBrowser.get() != null){
            aBrowser.get().mainFrame().ifPresent(frame -> {                
                // Asynchronous: the empty callback drops the result and the method returns null
                // without waiting, and nothing runs without a main frame; an IllegalStateException
                // reaches ejecutarJavaScriptImpl, which restarts the browser on it.
                frame.executeJavaScript(script, ret -> {
                    // Método sin bloqueo - Simplemente se ejecuta el js y se devuelve el control sin esperar retorno
                    
                });
            });
        }

        log(0, "ejecutarJavaScriptInBrowserNoBlock", "FIN");

        return null;
    }
    
    private Object ejecutarJavaScriptInBrowser(final String script) {
        log(0, "ejecutarJavaScriptInBrowser", "INICIO");
        
        if(aBrowser.get() != null){
            // Blocking variant: executeJavaScript without a callback waits for the script, and the
            // result is discarded.
            aBrowser.get().mainFrame().ifPresent(frame -> {
                
                // Método con bloqueo - Se ejecuta el js y se espera a que termine, descartando el retorno
                frame.executeJavaScript(script);
                
            });
        }

        log(0, "ejecutarJavaScriptInBrowser", "FIN");
        
        return null;
    }
    
    private Object ejecutarJavaScriptInBrowserRetorno(final String script) {
         // Holds the result because a local cannot be assigned inside the ifPresent lambda; it
         // stays null without a browser or main frame.
         AtomicReference<Object> aReturnValue = new AtomicReference<>(null);
        
        log(0, "ejecutarJavaScriptInBrowserRetorno", "INICIO");
        
        if(aBrowser.get() != null){
            aBrowser.get().mainFrame().ifPresent(frame -> {
              
                aReturnValue.set(frame.executeJavaScript(script));
                
            });
        }

        log(0, "ejecutarJavaScriptInBrowserRetorno", "FIN");
        
        return aReturnValue.get();        
    }
    
    /**
     * Mostrar splashError component
     */
    void mostrarSplashError() {
              
        // Removes the view if present, adds the splash with the same layout constraint, then
        // revalidates so the swap is shown.
        if (aView.get() != null) {
            container.remove(aView.get());
        }     
        
        // Añadir al container el Panel SplashError usando el layout y contenedor fijado.
        if (containerLayout != null) {
            container.add(splashError, containerLayout);
        } else {
            container.add(splashError);
        }
        
        container.revalidate();
        
    } 
    
    /**
     * Reiniciar el Browser
     */
    void restartAndShowGUI() {
            LoggerUtils.log(0, CLASSNAME, "restartAndShowGUI", "Limpiar objetos internos y reiniciar navegador. Iniciado...");                   
            
            LoggerUtils.log(0, CLASSNAME, "restartAndShowGUI", "Limpiar objetos internos y reiniciar navegador. 'Cerrar navegador'...");                   
            // Closes the current browser first; the closing flag is reset afterwards because the
            // closing task set it.
            cerrarInstanciaNavegador();
            aCerrandoInstanciaNavegador.set(false);
            LoggerUtils.log(0, CLASSNAME, "restartAndShowGUI", "Limpiar objetos internos y reiniciar navegador. 'Cerrar navegador': COMPLETO");                   
            
            LoggerUtils.log(0, CLASSNAME, "restartAndShowGUI", "Limpiar objetos internos y reiniciar navegador. 'Reiniciar GUI'..."); 
            // Takes the start-up semaphores again through the inherited solicitarSemaforosInicio
            // before iniciar runs the start sequence anew.
            solicitarSemaforosInicio();
            iniciar();          

            LoggerUtils.log(0, CLASSNAME, "restartAndShowGUI", "Limpiar objetos internos y reiniciar navegador. Finalizado!!");
            
    }

    @Override
    protected synchronized void iniciarImpl() {
            // Any failure while building the components or the browser is logged and answered with
            // the error splash, so this method does not throw.
            try {
                    inicializarComponentsAWT();
                    initAndShowGUI();
            } catch (BrowserCreationException ex) {
                log(3, "iniciarImpl", "Error en proceso creación objeto Browser: " + StringUtils.exceptionStackTraceToString(ex));
                mostrarSplashError();                
            } catch (Exception ex) {
                log(3, "iniciarImpl", StringUtils.exceptionStackTraceToString(ex));
                mostrarSplashError();                
            }
    }

    @Override
    protected synchronized Object ejecutarJavaScriptImpl(String script) {      
        log(0, "ejecutarJavaScriptImpl", "script : " + script);
        
        try {
            try {
               // Synchronized on this router, so scripts run one at a time; the inner try catches
               // only IllegalStateException and retries once after a restart, while the outer try
               // logs anything else, including a failed retry.
               ejecutarJavaScriptInBrowserNoBlock(script);                       
                    
            }catch(IllegalStateException ex) { // Browser finalizado normalmente por error irrecuperable : Reinicializar el Navegador
                    // Permit sequence: tryAcquire takes the script semaphore if free, the release
                    // returns a permit so nothing stays blocked while restarting,
                    // restartAndShowGUI builds the new browser, solicitarSemaforo waits until
                    // afterPageLoaded releases, the script reruns, and the permit goes back only
                    // if tryAcquire had taken it.
                    LoggerUtils.log(4, CLASSNAME, "ejecutarJavaScriptImpl-IllegalStateException", "Error : " + ex.getMessage() + ". Regenerar el Browser. Traza\n" + StringUtils.exceptionStackTraceToString(ex));
                    
                    // Si el semáforo del script está libre se toma y se devuelve tras ejecutar el script. Si no, lo tiene
                    // una llamada con retorno que espera a esta: el permiso se toma prestado y queda para esa llamada
                    boolean semaforoPropio = semaphoreJavaScriptEvent.tryAcquire();
                    
                    // Importante que antes de reiniciar el navegador se elimine el bloque actual del semáforo del script.
                    // De lo contrario jamas se liberará el semáforo
                    liberarSemaforo(semaphoreJavaScriptEvent, CLASSNAME, "ejecutarJavaScriptImpl-IllegalStateException", "semaphoreJavaScriptEvent");
                    
                    restartAndShowGUI();
                    
                    // Adquirir el semáforo que se libera en 'afterPageLoaded' cuando el navegador reiniciado ha cargado la página
                    solicitarSemaforo(semaphoreJavaScriptEvent, CLASSNAME, "ejecutarJavaScriptImpl-IllegalStateException", "semaphoreJavaScriptEvent", "Se procede a ejecutar el script");

                    ejecutarJavaScriptInBrowserNoBlock(script);
                    
                    if (semaforoPropio) {
                        liberarSemaforo(semaphoreJavaScriptEvent, CLASSNAME, "ejecutarJavaScriptImpl-IllegalStateException", "semaphoreJavaScriptEvent");
                    }
            }        
        }catch(Exception ex){
            log(4, "ejecutarJavaScriptImpl", "Error : " + ex.getMessage() + ". Traza\n" + StringUtils.exceptionStackTraceToString(ex));
        }finally {
                   
            // El uso del método javascript implica una alteración del contenido.
            // Indicarle al contenedor que ajuste sus dimensiones en aquellas páginas embebidas.
            if (!isPlugInWeb()) {
               // Runs in finally, so the container refresh and the optional refocus happen after
               // success, retry or error alike.
               refrescarComponentes();
            }           
            
            if (_autoFocusAfterJavaScriptEvent) {
               // Enviar el foco a la página
               log(0, "ejecutarJavaScriptImpl", "Enviar el foco a la página");
               requestFocusInEDT();
            }    
        }
        
        return null;
    }

    @Override
    protected synchronized Object ejecutarJavaScriptRetornoImpl(String script) {
        Object ret = null;
        log(0, "ejecutarJavaScriptRetornoImpl", "script : " + script);
        
        try {
            try {
                // Blocking call whose result goes back to the caller; null without a browser or
                // main frame.
                ret = ejecutarJavaScriptInBrowserRetorno(script);               

            }catch(IllegalStateException ex) { // Browser finalizado normalmente por error irrecuperable : Reinicializar el Navegador
                    // Same recovery as ejecutarJavaScriptImpl but without the tryAcquire step:
                    // release, restart, wait for the new page through solicitarSemaforo, then run
                    // the script again, with no release after the retry.
                    LoggerUtils.log(4, CLASSNAME, "ejecutarJavaScriptRetornoImpl-IllegalStateException", "Error : " + ex.getMessage() + ". Regenerar el Browser. Traza\n" + StringUtils.exceptionStackTraceToString(ex));
                    
                    // Importante que antes de reiniciar el navegador se elimine el bloque actual del semáforo del script.
                    // De lo contrario jamas se liberará el semáforo
                    liberarSemaforo(semaphoreJavaScriptEvent, CLASSNAME, "ejecutarJavaScriptRetornoImpl-IllegalStateException", "semaphoreJavaScriptEvent");
                    
                    restartAndShowGUI();
                    
                    // Adquirir el semáforo que se libero en el método 'restartAndShowGUI' al iniciarse el navegador desde cero
                    solicitarSemaforo(semaphoreJavaScriptEvent, CLASSNAME, "ejecutarJavaScriptRetornoImpl-IllegalStateException", "semaphoreJavaScriptEvent", "Se procede a ejecutar el script");

                    ret = ejecutarJavaScriptInBrowserRetorno(script);
            }        
        }catch(Exception ex){
            log(4, "ejecutarJavaScriptRetornoImpl", "Error : " + ex.getMessage() + ". Traza\n" + StringUtils.exceptionStackTraceToString(ex));
        }finally {
                   
            // El uso del método javascript implica una alteración del contenido.
            // Indicarle al contenedor que ajuste sus dimensiones en aquellas páginas embebidas.           
            if (!isPlugInWeb()) {
                refrescarComponentes();
            }

            if (_autoFocusAfterJavaScriptEvent) {
               // Enviar el foco a la página
               log(0, "ejecutarJavaScriptRetornoImpl", "Enviar el foco a la página");
               requestFocusInEDT();
            }    
        }
        
        return ret;
    }

    @Override
    protected void aplicarZoomImpl() {     
      
        if(aView.get() != null && aView.get().getBrowser() != null) {
            // Converts the inherited zoom through getZoomLevel; the FrameLoadFinished handler
            // applies the same conversion after each load.
            aView.get().getBrowser().zoom().level(JxBrowser9Utils.getZoomLevel(getZoom()));
        }
    }

    @Override
    public void aplicarCambioUrl() {
        // Reiniciar los flags de carga antes de programar el cambio: los scripts enviados a
        // continuación se programan y se ejecutan en la nueva página
        reiniciarEstadoCarga();
        
        super.aplicarCambioUrl();
    }

    @Override
    protected void aplicarCambioUrlImpl() {
      
        // Renderizar la URL asociada en el navegador
        if(aBrowser.get() != null) {
            // With a live browser the new resource loads in place, and afterPageLoaded releases
            // the semaphore when loading ends.
            cargarRecursoSolicitado();
        }else { // Browser no disponible: Reinicializar el Navegador
            // Devolver el semáforo tomado en aplicarCambioUrl: 'restartAndShowGUI' lo vuelve a solicitar
            liberarSemaforo(semaphoreJavaScriptEvent, CLASSNAME, "aplicarCambioUrlImpl", "semaphoreJavaScriptEvent");
            // restartAndShowGUI builds a new browser, which loads whichever of _html, _ficheroHtml
            // or _url is currently set.
            restartAndShowGUI();
        }        
    }

    @Override
    protected synchronized void abrirDebugIntegradoImpl() {
      
        if(aBrowser.get() != null) {             
            // Opens Chromium DevTools for this browser; nothing happens when no browser exists.
            aBrowser.get().devTools().show();
        }
    }

    /**
    * Wait browser closed
    * @return 
    */
    private boolean waitForBrowserClosed() {
        // Polls isClosed after close was requested, returning true once closed and false at the
        // cap or on interrupt.
        boolean ready = false;
        int numIters = 1;

        log(0, "waitForBrowserClosed", "INICIO"); 

        while (true) {
            log(0, "waitForBrowserClosed", "Iteración: " + numIters); 
            
            if (aBrowser.get().isClosed()) {
                log(0, "waitForBrowserClosed", "Browser cerrado."); 
                ready = true;
                break;
            }
            
            log(3, "waitForBrowserClosed", "Browser aún no se cerrado."); 

            try {                          
                Thread.sleep(WAIT_SLEEP_MILLISECONDS);
                // Post-increment check: the loop breaks when numIters was 51, so up to 51 sleeps,
                // about 5 s at 100 ms each.
                if(numIters++ > WAIT_BROWSER_CLOSED_ITERATIONS) {
                    log(4, "waitForBrowserClosed", "Máximo número de intentos alcanzado.");                                         
                    break;
                }
            } catch (InterruptedException e) {
                log(4, "waitForBrowserClosed", "ERROR: " + e.getMessage());                             
                break;
            }
        }
        
        return ready;
    }
    
     /**
     * Elimina el callback asociado para que no pueda generar excepciones en un controlador 
     * cerrado de forma incorrecta
     * @param clazz
     */
    private void removeCallback(Class clazz){
        // Skipped when there is no browser or it is already closed; failures are logged and do not
        // stop the closing sequence.
        log(2, "removeCallback", "Eliminando callback " + clazz.getName() + "...");
        
        try{
            if(aBrowser.get() != null && !aBrowser.get().isClosed()){
                aBrowser.get().remove(clazz);
            }
        }catch (Exception ex) {
            log(4, "cerrarInstanciaNavegador","Eliminado callback "  + clazz.getName() + " ERROR: " + StringUtils.exceptionStackTraceToString(ex));                   
        }
        
        log(2, "removeCallback", "Eliminado callback " + clazz.getName());
    }
    
    @Override
    protected synchronized void cerrarInstanciaNavegadorImpl() {
        // The router leaves its engine list first, so a later engine rebuild does not touch it and
        // the spell-checker check no longer counts it.
        log(2, "cerrarInstanciaNavegadorImpl", "Inicio proceso de cierre del navegador IdInstancia: " + idInstancia);

        // Retirar la instancia de la lista de su engine: una caída del engine solo afecta a los navegadores abiertos
        (_renderizadoGpu ? ENGINE_GPU_BROWSERS : ENGINE_CPU_BROWSERS).remove(this);

        // Written inside the task and read after it; it stays false unless waitForBrowserClosed
        // confirmed the close.
        AtomicReference<Boolean> aCompletado = new AtomicReference(false);
        
        // Steps run in order: stop listening to resizes, detach the view, stop navigation,
        // unsubscribe, remove bridges and callbacks, close and wait, dispose the search frame;
        // risky steps have their own try so one failure does not skip the rest.
        Callable<Boolean> task = () -> {
        
           try {  
                // 1) Marcar que se está cerrando el navegador
                aCerrandoInstanciaNavegador.set(true);
                
                // 2) Eliminar el manejador de eventos de redimensión del contenedor asociado
                if(containerComponentListener != null) {                    
                    log(2, "cerrarInstanciaNavegadorImpl", "Proceso 'Eliminar componentListener del container");
                    
                    container.removeComponentListener(containerComponentListener);
                    
                    log(2, "cerrarInstanciaNavegadorImpl", "Proceso 'Eliminar componentListener del container - COMPLETADO");
                }                              
             
                if(aView.get() != null) {
                    // 3) Remover panel vista asociada al navegador
                    try {
                        log(2, "cerrarInstanciaNavegadorImpl", "Proceso 'Eliminar browserView [parent.remove]'");
                        
                        container.remove(aView.get());
                        
                        log(2, "cerrarInstanciaNavegadorImpl", "Proceso 'Eliminar browserView [parent.remove]' - COMPLETADO");
                    }catch(Exception ex){
                        log(4, "cerrarInstanciaNavegadorImpl", "browserView NO eliminado correctamente - ERROR: " +  StringUtils.exceptionStackTraceToString(ex));   
                    }                            
                }
                              
                // Browser steps run only for a live, unclosed browser; one already closed goes
                // straight to the search-frame step.
                if(aBrowser.get() != null && !aBrowser.get().isClosed() ){
                    log(2, "cerrarInstanciaNavegadorImpl", "Proceso 'Parar eventos navegación'...");

                    //Para cualquier evento de navegación en curso
                    try{
                        aBrowser.get().navigation().stop();     
                    }catch(Exception ex){
                        log(4, "cerrarInstanciaNavegador","Proceso 'Parar eventos navegación' - ERROR: " +  StringUtils.exceptionStackTraceToString(ex));                   
                    }
                    
                    log(2, "cerrarInstanciaNavegadorImpl", "Proceso 'Parar eventos navegación' - COMPLETADO");
                    
                    //Realizar el unsubscribe de todos los eventos capturados
                    log(2, "cerrarInstanciaNavegadorImpl", "Proceso 'Realizar unsubscribe de los eventos capturados'...");

                    try{
                        clearSubscriptions();
                    }catch(Exception ex){
                        log(4, "cerrarInstanciaNavegador","Proceso 'Realizar unsubscribe de los eventos capturados' - ERROR: " +  StringUtils.exceptionStackTraceToString(ex));                   
                    }
                    
                    log(2, "cerrarInstanciaNavegadorImpl", "Proceso 'Realizar unsubscribe de los eventos capturados' - COMPLETADO");
                    
                    //Eliminar los interceptores Java-JavaScript
                    log(2, "cerrarInstanciaNavegadorImpl", "Proceso 'Eliminar Inteceptores Java-JavaScript registrados'...");

                    try{
                        eliminarBridgesJavaScript();
                    }catch(Exception ex){
                        log(4, "cerrarInstanciaNavegador","Eliminar Inteceptores Java-JavaScript registrados - ERROR: " + StringUtils.exceptionStackTraceToString(ex));                   
                    }
                    
                    log(2, "cerrarInstanciaNavegadorImpl", "Proceso 'Eliminar Inteceptores Java-JavaScript registrados' - COMPLETADO");
                    
                    //Eliminar callback para evitar generar excepciones si el método close falla
                    log(2, "cerrarInstanciaNavegadorImpl", "Proceso 'Eliminar callbacks registrados'...");
                    
                    // Callbacks are removed before close so none of them fires on a browser being
                    // torn down.
                    removeCallback(InjectJsCallback.class);
                    removeCallback(PrintCallback.class);
                    removeCallback(CreatePopupCallback.class);
                    removeCallback(OpenPopupCallback.class);
                    removeCallback(PressKeyCallback.class);
                    removeCallback(OpenFileCallback.class);
                    removeCallback(OpenFilesCallback.class);
                    
                    log(2, "cerrarInstanciaNavegadorImpl", "Proceso 'Eliminar callbacks registrados' - COMPLETADO");
                    
                    //Cerrar la instancia del navegador
                    log(2, "cerrarInstanciaNavegadorImpl", "Proceso 'Ejecutar browser.close()'...");
                    
                    try{
                        // After close, waitForBrowserClosed polls isClosed for up to about 5 s,
                        // and its result decides aCompletado.
                        aBrowser.get().close();   
                        
                        if(waitForBrowserClosed()) {
                             aCompletado.set(true);
                             log(2, "cerrarInstanciaNavegadorImpl", "Browser cerrado correctamente!!");                   
                        }else {
                             log(3, "cerrarInstanciaNavegadorImpl", "Browser NO cerrado correctamente");                   
                        }
                        
                    }catch(Exception ex){
                         log(4, "cerrarInstanciaNavegadorImpl", "Browser NO cerrado correctamente - ERROR: " + StringUtils.exceptionStackTraceToString(ex));                   
                    }
                    
            
                }            

                // 4) Eliminar frame buscador
                if(frameBuscador != null ) {
                    
                    log(2, "cerrarInstanciaNavegadorImpl", "Eliminar frameBuscador...");
                    
                    try{
                        frameBuscador.dispose();
                    }catch(Exception ex){
                    
                    }
                    
                    log(2, "cerrarInstanciaNavegadorImpl", "Eliminar frameBuscador - COMPLETADO");
                }
                
            }catch (Exception ex) {
               log(4, "cerrarInstanciaNavegadorImpl", "Error en proceso de cierre del navegador. " +  StringUtils.exceptionStackTraceToString(ex));
               // Returning false still runs the finally block, so the references are dropped even
               // after an unexpected error.
               return false;
            }finally{
               // Al final del proceso liberar las referencias a los objetos
               log(2, "cerrarInstanciaNavegadorImpl", "Eliminar referencia a objetos view,browser...");
               // Nulling these makes showBuscador, initBrowserView and the null checks elsewhere
               // start from scratch on the next start.
               textFinder = null;
               frameBuscador = null;
               aView.set(null);
               aBrowser.set(null);           
            }            

        return aCompletado.get();
      };
      
      // The closing task runs with a 5_000 limit; the status logged afterwards is whatever
      // aCompletado holds when the call returns.
      FutureUtils.executeWithTimeout(task, 5_000L);      
      log(2, "cerrarInstanciaNavegador", "Finalizado proceso de cierre del navegador STATUS cierre: " + aCompletado.get());
    }

    @Override
    protected void requestFocusInEDT() {
    
        if(aView.get() != null) {
            aView.get().requestFocus();
        }
    }

    @Override
    protected void refrescarComponentesInEDT() {
                
        // The MDI container and the view are validated each time; the outer container only for
        // no-forms pages.
        MDIContainerUtils.validate(container);
        
        if(aView.get() != null) {
            aView.get().validate();
        }
        
        if(isNoForms()) {
            container.validate();
        }
    }
    
    
    @Override
    protected void customValidate() {
        log(2, "customValidate", "");
        
        if(aView.get() != null) {
            aView.get().validate();
        }
    }

    @Override
    protected void customInvalidate() {
        log(2, "customInvalidate", "");
        
        if(aView.get() != null) {
            aView.get().invalidate();
        }
    }

    @Override
    protected void customRevalidate() {
        log(2, "customRevalidate", "");
        
        if(aView.get() != null) {
            aView.get().revalidate();
        }
    }

    @Override
    protected void customRepaint() {
        log(2, "customRepaint", "");
        
        if(aView.get() != null) {
            aView.get().repaint();
        }
    }
    
    public void testCloseBrowser() {
        if(aBrowser.get() != null) {
            // Closes the browser directly, bypassing cerrarInstanciaNavegadorImpl, so references
            // and engine-list membership stay as they were.
            aBrowser.get().close();
        }
    }

    public void testCloseEngine() {
        // Closes the whole shared engine this router uses, affecting each browser registered on
        // it; getEngine first creates it if it was null or closed.
        getEngine().close();
    }
 
    /**
     * Gestionar eventos redimension
     */
    class CommonContainerComponentListener implements ComponentListener {
         /**
          * Time of the last handled resize, starting at construction; with the 100 ms offset it
          * drops resize events that arrive soon after a stamp.
          */
         private AtomicReference<Long> aResized = new AtomicReference(new java.util.Date().getTime());
         private final long offset = 100;
         private final long sleepTime = 100;
         
         /**
          * Called on the worker thread started by componentResized, not from the listener call
          * itself; it revalidates only the browser view.
          */
         private void componentResizedInEDT(ComponentEvent e) {
             log(0, "componentResizedInEDT", "INICIO");

             if(aView.get() != null) {
                aView.get().revalidate();
             }       

             log(0, "componentResizedInEDT", "FIN");
         }
         
        @Override
        public void componentResized(ComponentEvent e) {

            // A resize passes only when more than 100 ms have elapsed since the stored time, which
            // the worker writes after its 100 ms sleep. Example: built at T, an event at T+50 is
            // dropped, T+200 passes and stamps about T+300, T+250 also passes because the stamp is
            // still T, and T+330 is dropped.
            log(0, "componentResized", "INICIO");

            //Se usa un offset de tiempo para no propagar varios eventos de resize seguidos
            if(aResized.get() + offset < new java.util.Date().getTime()) {
                //Evento propagado
                log(0, "componentResized", "Propagar evento componentResized");

                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each passing event gets its own thread, which waits 100 ms before
                            // stamping and revalidating; an interrupt only cuts the wait short.
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException ex) {
                            
                        }

                        aResized.set(new java.util.Date().getTime());

                        componentResizedInEDT(e);
                    }
                })).start();

            }else {
              //Evento no propagado
              log(0, "componentResized", "Cancelar propagar evento componentResized");
            }

            log(0, "componentResized", "FIN");
         }

         @Override
         public void componentMoved(ComponentEvent e) {}

         @Override
         public void componentShown(ComponentEvent e) {}

         @Override
         public void componentHidden(ComponentEvent e) {}
   }
 
    /**
     * Gestionar eventos redimension
     */
    class MenuLateralContainerComponentListener implements ComponentListener {
         private AtomicReference<Long> aResized = new AtomicReference(new java.util.Date().getTime());
         private final long offset = 100;
         private final long sleepTime = 100;
         
         /**
          * Side-menu variant, called on the same kind of worker thread; it revalidates the MDI
          * container, then the container and then the view.
          */
         private void componentResizedInEDT(ComponentEvent e) {
             log(0, "componentResizedInEDT", "INICIO");

             MDIContainerUtils.revalidate(container);

             if(container!= null) {
                container.revalidate();
             }

             if(aView.get() != null) {
                aView.get().revalidate();
             }       

             log(0, "componentResizedInEDT", "FIN");
         }
         
        @Override
        public void componentResized(ComponentEvent e) {

            // Same 100 ms time check and worker thread as CommonContainerComponentListener.
            log(0, "componentResized", "INICIO");

            //Se usa un offset de tiempo para no propagar varios eventos de resize seguidos
            if(aResized.get() + offset < new java.util.Date().getTime()) {
                //Evento propagado
                log(0, "componentResized", "Propagar evento componentResized");

                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException ex) {
                            
                        }

                        aResized.set(new java.util.Date().getTime());

                        componentResizedInEDT(e);
                    }
                })).start();

            }else {
              //Evento no propagado
              log(0, "componentResized", "Cancelar propagar evento componentResized");
            }

            log(0, "componentResized", "FIN");
         }

         @Override
         public void componentMoved(ComponentEvent e) {}

         @Override
         public void componentShown(ComponentEvent e) {}

         @Override
         public void componentHidden(ComponentEvent e) {}
   }
    
    /**
     * Serves JAR-scheme requests for both engines: maps the request URL through toJarUrl, reads
     * the whole resource and answers with a completed 200 job whose Content-Type comes from
     * getMimeType; other URLs and read failures fall through with proceed.
     */
    private static final class InterceptJarRequestCallback implements InterceptUrlRequestCallback {

        @Override
        public InterceptUrlRequestCallback.Response on(InterceptUrlRequestCallback.Params params) {
            String url = params.urlRequest().url();
            // The expected prefix is the scheme's name followed by a colon; anything else goes to
            // normal handling.
            if (!url.startsWith(Scheme.JAR.name() + ":")) {
                return InterceptUrlRequestCallback.Response.proceed();
            } else {
                String jarFile = JxBrowserCommonUtils.toJarUrl(url);
                DataInputStream is = null;
                
                try {
                    LoggerUtils.log(0, "InterceptJarRequestCallback", "on", "Cargar archivo embebido en JAR: " + jarFile);                   
                    
                    is = new DataInputStream(new URL(jarFile).openStream());
                    // The buffer size comes from available(), and readFully fills it from the
                    // stream.
                    byte[] data = new byte[is.available()];
                    is.readFully(data);
                    
                    LoggerUtils.log(0, "InterceptJarRequestCallback", "on", "Finalizada carga archivo embebido en JAR: " + jarFile);                   
                    // The MIME type is derived from the request URL as received, not from the
                    // converted jarFile.
                    UrlRequestJob.Options options = UrlRequestJob.Options.newBuilder(HttpStatus.OK).addHttpHeader(
                                    HttpHeader.of("Content-Type", JxBrowserCommonUtils.getMimeType(params.urlRequest().url()))
                             ).build();
                    UrlRequestJob job = params.newUrlRequestJob(options);
                    job.write(data);
                    // The job gets all bytes and is completed before being returned with
                    // intercept, so the response is finished when handed back.
                    job.complete();
                    
                    return InterceptUrlRequestCallback.Response.intercept(job);
                } catch (Exception ex) {                    
                    LoggerUtils.log(4, "InterceptJarRequestCallback", "on", "Error carga recurso en JAR: " + jarFile + ". Traza: " +  StringUtils.exceptionStackTraceToString(ex));                   
                    // On any error the request proceeds without interception, after the error is
                    // logged.
                    return InterceptUrlRequestCallback.Response.proceed();
                } finally {
                    // The stream is closed in finally on both paths; errors while closing are
                    // ignored.
                    if (is != null) {
                        try {
                           is.close();
                        } catch(Exception ex2) { 
                        }
                    }
                    
                }
            }
        }
    }   

}
