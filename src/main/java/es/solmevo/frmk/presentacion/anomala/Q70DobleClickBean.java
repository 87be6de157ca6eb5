package es.solmevo.frmk.presentacion.anomala;

import java.io.Serializable;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

/**
 * Esta clase nos permite albergar informacion relativa a los recursos solicitados
 * para una sesion determinada:
 *  - Timestamp con la fecha y hora de la ultima peticion solicitada sobre el recurso(milisegundos).
 *  - Response completo que se va a enviar al usuario como respuesta a la invocación de 
 *    este recurso.
 * Esta informacion la utilizaremos para detectar las repeticiones de dobles click sobre 
 * el mismo recurso.
 *
 */
public class Q70DobleClickBean implements Serializable
{
/**
 * Almacenaremos en este campo la fecha y hora de la ultima peticion solicitada sobre un
 * determinado recurso.
 * Esta informacion se almacena en milisegundos.
 */
private long timestamp = 0;

/**
 * Almacenaremos el Response completo que se va a enviar al usuario como respuesta a la invocación de 
 * un determinado recurso.
 */
private HttpServletResponse response = null;

/**
 * Devuelve la respuesta que se envio al cliente.
 * @return response asociado al recurso.
 */
public HttpServletResponse getResponse()
{
    return response;
}

/**
 * Devuelve el timestamp que señala la fecha y hora de inicio de la ejecución de
 * un recurso determinado. Es la ejecución de un recurso que aun no ha finalizado
 * en el momento de recibir una nueva peticion sobre el mismo recurso.
 * @return timestamp (milisegundos)
 */
public long getTimestamp()
{
    // This stays 0 until setTimestamp is first called. Otherwise it holds milliseconds since the
    // epoch, as given by Date.getTime.
    return timestamp;
}

/**
 * Almacena el response que se envía al cliente en respuesta a la invocación sobre un
 * determinado recurso.
 * @param response
 */
public void setResponse(HttpServletResponse response)
{
    this.response = response;
}

/**
 * Se actualiza el timestamp del recurso solicitado por el usuario con la hora y fecha 
 * actual.
 */
public void setTimestamp()
{
    Date fecha = new Date();
    // Each call overwrites the value, so the delay is measured from the latest registration of the
    // resource, not the first one.
    this.timestamp = fecha.getTime();
}

/**
 * Calculamos el retardo transcurrido en milisegundos desde el timestamp almacenado
 * hasta el momento actual.
 * @return long
 */
public long calcularRetardo()
{
    Date fecha = new Date();
    // With a stored timestamp of 1000 and a current time of 1250, this returns 250 ms. If
    // setTimestamp was never called, it returns the whole time since the epoch.
    return (fecha.getTime() - this.timestamp);
}

}
