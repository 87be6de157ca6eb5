package es.solmevo.frmk.control.monitor;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;

import java.util.ArrayList;

/**
 * Keeps the last numberOfElements access times in arrival order and averages them.
 */
public class Q70MonitorTiemposAcceso {
    /**
     * Obtiene el singleton
     * @return instancia única de la clase
     */
    public static Q70MonitorTiemposAcceso getSingleton() {
        return monitorTiemposAcceso;
    }

    private static Q70MonitorTiemposAcceso monitorTiemposAcceso = new Q70MonitorTiemposAcceso();

    private Q70MonitorTiemposAcceso() {
        try {
            // The field default of 20 is assigned before this constructor body runs, so it remains
            // when the property cannot be parsed as an integer.
            numberOfElements = Integer.parseInt(Q70GestorArranqueConfiguracion.getGlobalProperty("NUMERO_MUESTRAS_TIEMPO_RESPUESTA"));
        } catch (NumberFormatException e) {
            // Si esta mal establecido el valor en el fichero de configuración
            // se toma un valor por defecto
        }
    }

    private ArrayList list = new ArrayList();
    private int numberOfElements = 20;

    /**
     * Establece el numero de elementos a medir de tiempo de acceso
     * @param numberOfElements numero de muestras a conservar
     */
    public synchronized void setNumberOfElements(int numberOfElements) {
        this.numberOfElements = numberOfElements;
    }

    /**
     * Almacena el tiempo de acceso a la capa de control
     * @param milliseconds tiempo de acceso en milisegundos
     */
    public synchronized void setAccessTime(long milliseconds) {
        // A full or oversized window drops the oldest samples before the new one is added. The list
        // then holds at most numberOfElements entries, even after that value has been lowered.
        while (!list.isEmpty() && list.size() >= numberOfElements) {
            list.remove(0);
        }
        list.add(new Long(milliseconds));
    }

    /**
     * Obtiene un tiempo medio estimado de tiempos de acceso a la
     * capa de control
     * @return tiempo medio en milisegundos
     */
    public synchronized long getAverageTime() {
        long average = 0;
        if (list.isEmpty()) {
            return average;
        }
        for (int i = 0; i < list.size(); i++) {
            average += ((Long) list.get(i)).longValue();
        }
        // Integer division truncates, so samples 10 and 11 give 21 / 2 = 10.
        average = average / list.size();
        return average;
    }
}
