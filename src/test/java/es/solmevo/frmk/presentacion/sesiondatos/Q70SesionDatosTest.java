/*
 * Builds operation contexts with the configured Q70SesionDatos singleton and links them to
 * ancestor contexts, then checks get, set, contains and remove on the operation context. An
 * attribute missing from the operation structure is looked up in the ancestors: reads return the
 * ancestor's value and writes, keyed writes and removes land in the ancestor that declares it.
 * Attributes declared nowhere raise IllegalArgumentException from every accessor. The singleton is
 * configured once before any test, and each test creates its own operation context.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Contexto de operación sobre un contexto de aplicación leído de q70/contexto-aplicacion.xml:
 * los atributos declarados sólo en el ancestro se leen y modifican a través del contexto de
 * operación.
 */
public class Q70SesionDatosTest {

    private static Q70SesionDatos sesionDatos;

    @BeforeClass
    public static void arrancar() {
        // Como lo arranca Q70GestorArranqueConfiguracion: getSingleton() y afterCreate(fichero)
        sesionDatos = Q70SesionDatos.getSingleton();
        sesionDatos.afterCreate("q70/SesionDatos.xml");
    }

    /**
     * Como Q70LogicaOperacionDePresentacion.processInicializacionContextos: contexto de operación
     * con la lista de ancestros.
     */
    private Q70ContextoEJIE crearContextoOperacion() throws Exception {
        // The operation structure declares only "paso", so "idioma" and "preferencias" must come
        // from the application context.
        DynaBean estructura = new BasicDynaClass("contextoOP", null,
                new DynaProperty[] {new DynaProperty("paso", String.class)}).newInstance();
        // "op_01" is the id that appears in the error message checked in atributoNoDeclarado.
        Q70ContextoEJIE contexto = sesionDatos.crearContextoOperacion(estructura, "op_01");
        List listaContextos = new ArrayList();
        listaContextos.add(sesionDatos.crearContexto(Q70SesionDatos.CTX_APLICACION, "test_aplicacion", "contexto-aplicacion.xml"));
        // Returns the context the tests use, now with the application context as its ancestor.
        return sesionDatos.addListaContextos(contexto, listaContextos);
    }

    @Test
    public void atributoDelContextoAplicacion() throws Exception {
        Q70ContextoEJIE contexto = crearContextoOperacion();
        Q70ContextoEJIE aplicacion = sesionDatos.getContexto(contexto, Q70SesionDatos.CTX_APLICACION);

        // Reading and writing "idioma" through the operation context reach the application
        // context, which is why aplicacion then reads "eu".
        assertEquals("es", contexto.get("idioma"));
        contexto.set("idioma", "eu");
        assertEquals("eu", aplicacion.get("idioma"));

        HashMap preferencias = new HashMap();
        preferencias.put("tema", "claro");
        contexto.set("preferencias", preferencias);
        assertTrue(contexto.contains("preferencias", "tema"));
        assertFalse(contexto.contains("preferencias", "color"));
        // Removing the key through the operation context also removes it from the ancestor's map,
        // as the check on aplicacion confirms.
        contexto.remove("preferencias", "tema");
        assertFalse(contexto.contains("preferencias", "tema"));
        assertFalse(aplicacion.contains("preferencias", "tema"));
    }

    @Test
    public void atributoNoDeclarado() throws Exception {
        final Q70ContextoEJIE contexto = crearContextoOperacion();

        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> contexto.get("noDeclarado"));
        // The message names the context type "OP", the id "op_01" and the attribute, in that
        // order.
        assertEquals("tipoContexto:'OP', idContexto:'op_01', nombreAtributo:'noDeclarado'", e.getMessage());
        // Every accessor, not only get, rejects an attribute that no context declares.
        assertThrows(IllegalArgumentException.class, () -> contexto.set("noDeclarado", "x"));
        assertThrows(IllegalArgumentException.class, () -> contexto.contains("noDeclarado", "x"));
        assertThrows(IllegalArgumentException.class, () -> contexto.remove("noDeclarado", "x"));
    }

    /**
     * Un atributo propio se borra sin pasar a los ancestros; el set por clave e indexado de un
     * atributo de un ancestro llega al ancestro que lo declara.
     */
    @Test
    public void borradoPropioYSetPorClaveEIndexadoDelAncestro() throws Exception {
        DynaBean estructura = new BasicDynaClass("contextoOP", null,
                new DynaProperty[] {new DynaProperty("marcas", HashMap.class)}).newInstance();
        // "marcas" is the operation context's own map, set empty before the keyed set and remove
        // below.
        estructura.set("marcas", new HashMap());
        Q70ContextoEJIE contexto = sesionDatos.crearContextoOperacion(estructura, "op_02");
        List listaContextos = new ArrayList();
        listaContextos.add(sesionDatos.crearContexto(Q70SesionDatos.CTX_APLICACION, "test_aplicacion", "contexto-aplicacion.xml"));
        sesionDatos.addListaContextos(contexto, listaContextos);
        DynaBean pasos = new BasicDynaClass("pasos", null,
                new DynaProperty[] {new DynaProperty("pasos", ArrayList.class)}).newInstance();
        pasos.set("pasos", new ArrayList(Arrays.asList(new String[] {"uno"})));
        // Adds a second ancestor of type "PASOS" holding a one-element list, for the indexed set.
        sesionDatos.addContexto(contexto, pasos, "PASOS", "pasos_01");

        contexto.set("marcas", "a", "1");
        contexto.remove("marcas", "a");
        // "marcas" is declared in the operation context itself, so the keyed set and remove stay
        // there.
        assertFalse(contexto.contains("marcas", "a"));
        // Setting a new map first makes the keyed set start from an empty map, whatever the
        // application context already held.
        contexto.set("preferencias", new HashMap());
        contexto.set("preferencias", "tema", "oscuro");
        assertEquals("oscuro", sesionDatos.getContexto(contexto, Q70SesionDatos.CTX_APLICACION).get("preferencias", "tema"));
        // Replaces element 0, "uno", with "dos" in the list of the "PASOS" context that declares
        // "pasos".
        contexto.set("pasos", 0, "dos");
        assertEquals("dos", sesionDatos.getContexto(contexto, "PASOS").get("pasos", 0));
    }
}
