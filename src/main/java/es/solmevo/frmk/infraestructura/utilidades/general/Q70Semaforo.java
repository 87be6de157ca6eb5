package es.solmevo.frmk.infraestructura.utilidades.general;

/**
 * Implementacion de semaforos.
 */
public class Q70Semaforo {
    /**
     * Permits available; signalOn adds one and every completed waitOn takes one.
     */
    private int valor = 0;

    /**
     * Threads currently blocked in wait(); the finally blocks keep it accurate even on
     * interruption.
     */
    private int contadorEsperas = 0;

    /**
     * Notifications issued by signalOn that no woken waiter has consumed yet.
     */
    private int contadorNotificaciones = 0;

    /**
     * Constructor con el parametro valor a 0.
     */
    public Q70Semaforo() {
        this(0);
    }

    /**
     * Constructor con el parametro valor del valor de entrada.
     * @param initial
     *            valor incial.
     */
    public Q70Semaforo(int initial) {
        if (initial >= 0) {
            valor = initial;
        } else {
            throw new IllegalArgumentException("inicial < 0");
        }
    }

    /**
     * Metodo waitOn.
     * @throws InterruptedException
     *             Exception de espera.
     */
    public synchronized void waitOn() throws InterruptedException {
        // A new caller must also wait when the permits are all owed to earlier waiters. For
        // example, with valor 1 and one waiter, the new caller waits too.
        if (valor <= contadorEsperas) {
            contadorEsperas++;
            try {
                // Loops so a spurious wakeup does not count; the thread leaves only after signalOn
                // has recorded a notification.
                do {
                    this.wait();
                } while (contadorNotificaciones == 0);
            } catch (InterruptedException e) {
                // si se interrumpe el recurso hay que
                // notificarlo para que se libere y no tenga
                // problemas de exclusión
                notify();
                throw e;
            } finally {
                contadorEsperas--;
            }
            contadorNotificaciones--;
        } else if (contadorNotificaciones > contadorEsperas) {
            // A pending notification with no waiter left to take it is consumed here instead.
            contadorNotificaciones--;
        }
        valor--;
    }

    /**
     * Metodo waitOn con parametro para el tiempo.
     * @param tiempo
     *            tiempo.
     * @throws InterruptedException
     *             Exception de espera.
     */
    public synchronized void waitOn(long tiempo) throws InterruptedException {
        if (valor <= contadorEsperas) {
            contadorEsperas++;
            try {
                // Single wait with no loop; only a recorded notification goes on to the decrements
                // below, so a timeout or a spurious wakeup returns without taking a permit.
                this.wait(tiempo);
            } catch (InterruptedException e) {
                // si se interrumpe el recurso hay que
                // notificarlo para que se libere y no tenga
                // problemas de exclusión
                notify();
                throw e;
            } finally {
                contadorEsperas--;
            }
            if (contadorNotificaciones == 0) {
                return;
            }
            contadorNotificaciones--;
        } else if (contadorNotificaciones > contadorEsperas) {
            contadorNotificaciones--;
        }
        valor--;
    }

    /**
     * Metodo signalOn que notifica al semaforo.
     */
    public synchronized void signalOn() {
        valor++;
        // Notifies only when a waiter is not yet covered by a pending notification, so each signal
        // wakes at most one thread.
        if (contadorEsperas > contadorNotificaciones) {
            contadorNotificaciones++;
            this.notify();
        }
    }
}
