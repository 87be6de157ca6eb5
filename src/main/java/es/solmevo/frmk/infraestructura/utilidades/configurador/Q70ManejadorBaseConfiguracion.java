/*
 * SAX handler that turns lista, estructura and propiedad elements into begin and end callbacks on
 * a Q70Configurable, bracketed by beginConfiguration and endConfiguration. It tracks two
 * slash-separated strings: strNivel, the chain of element kinds, and strPath, the chain of name
 * attributes. It also keeps one stack of open names per element kind. Each start appends to both
 * strings and pushes a name, and each end reports the current values, then trims them and pops.
 * Element names match case-insensitively, and other elements are ignored.
 */
package es.solmevo.frmk.infraestructura.utilidades.configurador;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.general.Q70UtilidadesGenerales;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Q70ManejadorBaseConfiguracion extends DefaultHandler
{
  Q70Configurable objComponente = null;
  /**
   * Example: <lista name='A'><propiedad name='B'> gives strNivel '/lista/propiedad' and strPath
   * '/A/B'.
   */
  String strNivel = "";
  String strPath = "";

  /**
   * Kept per kind: because XML elements nest properly, the top of the closing kind's stack is
   * always the name of the element being closed.
   */
  ArrayList arryPilaLIFOLista = new ArrayList();
  ArrayList arryPilaLIFOEstructura = new ArrayList();
  ArrayList arryPilaLIFOPropiedad = new ArrayList();

  /**
   * Used only to report failed $$$ lookups, and each report is gated by isTraceActive.
   */
  private static Q70Traza clsTraza = Q70Traza.getSingleton();
  
  private boolean aplicarIndireccion=true;
  public Q70ManejadorBaseConfiguracion()
  {
  }

  public Q70ManejadorBaseConfiguracion(Q70Configurable newObjComponent)
  {
    objComponente = newObjComponent;
  }

  public Q70ManejadorBaseConfiguracion(Q70Configurable newObjComponent, boolean aplicarIndireccion)
  {
    this(newObjComponent);
    this.aplicarIndireccion = aplicarIndireccion;
  }

  public void startDocument() throws SAXException
  {
    objComponente.beginConfiguration();
  }

  public void endDocument() throws SAXException
  {
    objComponente.endConfiguration();
  }

  public void startElement(String uri, String localName,
      String qName, Attributes attributes) throws SAXException
  {
    // Start callbacks receive strNivel and strPath after the new element is appended, so both
    // already include it.
    if(qName.equalsIgnoreCase("lista"))
    {
      strNivel = strNivel + "/" + "lista";

      String strNombre = attributes.getValue("name");
      strPath = strPath + "/" + strNombre;

      arryPilaLIFOLista.add(strNombre);
      objComponente.beginList(strNombre, strNivel, strPath);
    }

    else if(qName.equalsIgnoreCase("estructura"))
    {
      strNivel = strNivel + "/" + "estructura";

      String strNombre = attributes.getValue("name");
      strPath = strPath + "/" + strNombre;

      arryPilaLIFOEstructura.add(strNombre);
      objComponente.beginStructure(strNombre, strNivel, strPath);
    }

    else if(qName.equalsIgnoreCase("propiedad"))
    {
      strNivel = strNivel + "/" + "propiedad";

      String strNombre = attributes.getValue("name");
      strPath = strPath + "/" + strNombre;

      String strValor = attributes.getValue("value");

      arryPilaLIFOPropiedad.add(strNombre);

      // When bolIsPreSub accepts the value with $$$ delimiters, the text strExtractString takes
      // from between them is looked up as a global property. If that gives null, it is looked up
      // as an application property of GESTOR_ARRANQUE_CONFIGURACION. If both give null, the value
      // passed on is null.
      if(aplicarIndireccion) {
        try {
          if (Q70UtilidadesGenerales.bolIsPreSub(strValor,
              "$$$", "$$$")) {
            String  strValorOrig= strValor;
            strValor = Q70GestorArranqueConfiguracion.getGlobalProperty(
                Q70UtilidadesGenerales.strExtractString(strValorOrig, "$$$", "$$$"));
            if (strValor == null) {
              strValor = Q70GestorArranqueConfiguracion.getApplicationProperty(
                  "GESTOR_ARRANQUE_CONFIGURACION", null, 
                  Q70UtilidadesGenerales.strExtractString(strValorOrig, "$$$",
                  "$$$"));
            }
          }
        }
        catch(Exception e) {
          // On any exception the value falls back to the delimited text itself; if extraction also
          // fails, the raw value is kept.
          try {
            strValor = Q70UtilidadesGenerales.strExtractString(strValor, "$$$", "$$$");
          }
          catch(Q70UtilidadesExcepcion excepcion) {
            
          }
          if (clsTraza.isTraceActive()) {
            clsTraza.trace("Q70Configurador", Q70TraceLevel.ERROR,
                e.getMessage());
          }
        }
      }

      objComponente.beginProperty(strNombre, strValor, strNivel, strPath);
    }


  }

  public void endElement(String uri, String localName,
      String qName) throws SAXException
  {
    if(qName.equalsIgnoreCase("lista"))
    {
      int num = arryPilaLIFOLista.size();

      // End callbacks get the strings before trimming, so they still name the closing element, as
      // its start callback saw it.
      objComponente.endList((String)arryPilaLIFOLista.get(num-1), strNivel, strPath);

      // Trims '/' plus the element name. qName matched its kind ignoring case, so it has the same
      // length. Example: '/lista/estructura' minus 10 characters leaves '/lista'.
      strNivel = strNivel.substring(0, strNivel.length() - (qName.length() + 1));

      // Removes '/' plus the name pushed at start. With strPath '/A/B' and name 'B', 2 characters
      // go, leaving '/A'.
      strPath = strPath.substring(0, strPath.length() -
          ((String)arryPilaLIFOLista.get(num-1)).length() - 1);

      arryPilaLIFOLista.remove(num-1);
    }

    else if(qName.equalsIgnoreCase("estructura"))
    {
      int num = arryPilaLIFOEstructura.size();

      objComponente.endStructure((String)arryPilaLIFOEstructura.get(num-1), strNivel, strPath);

      strNivel = strNivel.substring(0, strNivel.length() - (qName.length() + 1));

      strPath = strPath.substring(0, strPath.length() -
          ((String)arryPilaLIFOEstructura.get(num-1)).length() - 1);

      arryPilaLIFOEstructura.remove(num-1);
    }

    else if(qName.equalsIgnoreCase("propiedad"))
    {
      int num = arryPilaLIFOPropiedad.size();

      objComponente.endProperty((String)arryPilaLIFOPropiedad.get(num-1), strNivel, strPath);

      // After a property ends, both strings are back to their values from before its start.
      strNivel = strNivel.substring(0, strNivel.length() - (qName.length() + 1));

      strPath = strPath.substring(0, strPath.length() -
          ((String)arryPilaLIFOPropiedad.get(num-1)).length() - 1);

      arryPilaLIFOPropiedad.remove(num-1);
    }


  }

}
