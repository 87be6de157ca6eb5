/*
 * Drives a SAX parse of an XML configuration into a Q70Configurable component, reading the
 * document from a buffer, a File, a file path or an InputStream. Constructors and setters store
 * the component and the source. generateConfiguration then builds a fresh
 * Q70ManejadorBaseConfiguracion, which turns element events into calls on the component. The
 * overloads that take arguments store them and delegate to the no-argument form. Parser and I/O
 * failures are rethrown as Q70UtilidadesExcepcion.
 */
package es.solmevo.frmk.infraestructura.utilidades.configurador;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Q70Configurador
{
  private Q70Configurable  		objComponente = null;
  private String           		strFichero = null;
  private StringBuffer     		bufTextoXML = null;
  private File          			filFicheroXML = null;
  private InputStream     		inputStreamXML = null;

  protected static final String COMPONENTE = "Q70Configurador";

  /**
   * Passed to the handler. When true, property values delimited by $$$ are looked up in the
   * startup configuration. Only the three-argument constructor can set it to false.
   */
  private boolean aplicarIndireccion=true;
  
  public Q70Configurador()
  {
  }

  public Q70Configurador(Q70Configurable newObjComponent, String newStrFile)
  {
    objComponente = newObjComponent;
    strFichero = newStrFile;
  }

  public Q70Configurador(Q70Configurable newObjComponent, StringBuffer newBufFile)
  {
    objComponente = newObjComponent;
    bufTextoXML = newBufFile;
  }

  public Q70Configurador(Q70Configurable newObjComponent, File newFilFileXML)
  {
    objComponente = newObjComponent;
    filFicheroXML = newFilFileXML;
  }
  public Q70Configurador(Q70Configurable newObjComponent,InputStream newInputStreamXML) {
  	objComponente=newObjComponent;
  	inputStreamXML=newInputStreamXML;
  }
  
  public Q70Configurador(Q70Configurable newObjComponent,InputStream newInputStreamXML,boolean aplicarIndireccion) {
  	this(newObjComponent,newInputStreamXML);
  	this.aplicarIndireccion=aplicarIndireccion;
  }
  
  public void setObjComponent(Q70Configurable newObjComponent)
  {
    objComponente = newObjComponent;
  }

  public void setStrFile(String newStrFile)
  {
    strFichero = newStrFile;
  }

  public void setBufTextXML(StringBuffer newBufTextXML)
  {
    bufTextoXML = newBufTextXML;
  }

  public void setFilFileXML(File newFilFileXML)
  {
    filFicheroXML = newFilFileXML;
  }

  public void setInputStreamXML(InputStream newInputStreamXML)
  {
    inputStreamXML = newInputStreamXML;
  }

  /**
   * Stores the path and parses. A buffer or File that is already set still takes precedence,
   * because setting one source never clears the others.
   */
  public void generateConfiguration(Q70Configurable newObjComponent, String newStrFile) throws Q70UtilidadesExcepcion
  {
    objComponente = newObjComponent;
    strFichero = newStrFile;
    generateConfiguration();
  }
  public void generateConfiguration(Q70Configurable newObjComponent, StringBuffer newBufTextXML) throws Q70UtilidadesExcepcion
  {
    objComponente = newObjComponent;
    bufTextoXML = newBufTextXML;
    generateConfiguration();
  }

  public void generateConfiguration(Q70Configurable newObjComponent, File newFilFileXML) throws Q70UtilidadesExcepcion
  {
    objComponente = newObjComponent;
    filFicheroXML = newFilFileXML;
    generateConfiguration();
  }

  public void generateConfiguration(Q70Configurable newObjComponent,InputStream newInputStreamXML) throws Q70UtilidadesExcepcion {
  	objComponente=newObjComponent;
  	inputStreamXML=newInputStreamXML;
  	generateConfiguration();
  }

  /**
   * Parses only one source, chosen in the order buffer, File, path, stream. With none set nothing
   * is parsed and the component gets no callbacks. A new handler is built on every call, so its
   * level, path and name stacks start empty each time.
   */
  public void generateConfiguration() throws Q70UtilidadesExcepcion
  {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // Handing the flag to the handler lets $$$ substitution be switched off for this parse.
    Q70ManejadorBaseConfiguracion ManejadorBase = new Q70ManejadorBaseConfiguracion(objComponente,aplicarIndireccion);

    try
    {
      // Do not resolve external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      SAXParser saxParser = factory.newSAXParser();
      if(bufTextoXML!=null) {
        StringReader strReader = new StringReader(bufTextoXML.toString());
        saxParser.parse(new InputSource(strReader), ManejadorBase);
      }
      else if(filFicheroXML!=null) {
        saxParser.parse(filFicheroXML, ManejadorBase);
      }
      else if(strFichero!=null) {
        // The path string is resolved by java.io.File, so a relative path depends on the working
        // directory.
        File filFichero = new File(strFichero);
        saxParser.parse(filFichero, ManejadorBase);
      }
      else if(inputStreamXML!=null) {
      	saxParser.parse(inputStreamXML,ManejadorBase);
      }
    }
    catch(IOException ioe)
    {
      // Each checked failure is wrapped with category UTILIDADES_CONFIGURADOR, this class name and
      // a message specific to the failure type, and the cause is kept.
      throw  Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_CONFIGURADOR", COMPONENTE,
      		"generarConfiguracion()", "No se encuentra el fichero de configuración", ioe);
    }
    catch(IllegalArgumentException iae)
    {
      throw  Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_CONFIGURADOR", COMPONENTE,
          "generarConfiguracion()", "Se ha encontrado un argumento incorrecto al generar configuración", iae);
    }
    catch(SAXException se)
    {
      throw  Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_CONFIGURADOR", COMPONENTE,
    		"generarConfiguracion()", "El fichero de configuración no está bien formado", se);
    }
    catch(ParserConfigurationException se)
    {
      throw  Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_CONFIGURADOR", COMPONENTE,
    		"generarConfiguracion()", "La clase converter no existe", se);
    }
  }
}
