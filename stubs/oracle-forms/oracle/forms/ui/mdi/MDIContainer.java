// Stand-in de Oracle Forms (stubs/oracle-forms): el contenedor MDI del programa anfitrión, sin más lógica.
package oracle.forms.ui.mdi;

import javax.swing.JPanel;

/**
 * Contenedor MDI de Forms, que MDIContainerUtils busca por su nombre de clase exacto.
 */
public class MDIContainer extends JPanel {

    private static final long serialVersionUID = 1L;
}
