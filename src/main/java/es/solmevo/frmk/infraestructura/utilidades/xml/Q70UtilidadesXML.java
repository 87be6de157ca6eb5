package es.solmevo.frmk.infraestructura.utilidades.xml;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

// *****************************************************************************************
//	Clase:			Q70UtilidadesXML
//	Descripción:	Esta clase implementa las funciones que necesita utilizar 
//					la aplicación para el tratamiento de XML.
// *****************************************************************************************
public class Q70UtilidadesXML {
	
	/** 
	 * Busqueda de nodos usando XPATH
	 * 
	 * @param docDom: documento a buscar
	 * @param strPath: path 
	 * @throws Q70UtilidadesExcepcion
	 * @return: valor del resultado de la busqueda
	 */
	public static String searchDomString(Node docDom,String strPath) throws Q70UtilidadesExcepcion {

		//declaracion de variables
		NodeList NodeLiResultado = null; 
		String strValor=""; //valor a devolver luego de buscar, vacio si no hay resultados
	
		try{
			
			NodeLiResultado=XPathAPI.selectNodeList(docDom,strPath);
			if (NodeLiResultado.getLength()!=0){
				// For an element node getNodeValue returns null, so the path should select a text
				// or attribute node to get a string. Only the first match is used, and no match
				// gives "".
				strValor=NodeLiResultado.item(0).getNodeValue();				
			}else{
				strValor="" ;				
			}
		//devolvemos el valor
		return strValor;
				
		}catch(TransformerException te){  
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "searchDomString()", "Error de xml utilizando xpath",  te); 
			}
	}
	
	/** 
	 * Devuelve un vector con los valores que encuentra buscado usando xpath
	 * 
	 * @param docDom: documento del dom
	 * @param strPath: path
	 * @throws Q70UtilidadesExcepcion
	 * @return vector con los nodes
	 */
	public static Vector searchDomVector(Node docDom, String strPath) throws Q70UtilidadesExcepcion {
		
		NodeList NodeLiResultado = null;
		Vector vecValores= null;
		
		try{

				NodeLiResultado=XPathAPI.selectNodeList(docDom,strPath);
				if (NodeLiResultado.getLength()!=0){
					int x=0;
					vecValores = new Vector();									
					for( x=0;x<NodeLiResultado.getLength();x++){
						if (NodeLiResultado.item(x).hasChildNodes()){
							// Only the first child's value is taken. If that child is an element
							// rather than text, null is added to the vector.
							vecValores.add(NodeLiResultado.item(x).getFirstChild().getNodeValue()); 
						}else{
							// An empty string keeps one entry per matched node, so indexes line up
							// with the match order.
							vecValores.add(""); 
						}
					}
				}else{
					vecValores = new Vector();										
				}
				
				// The result is never null; when nothing matches it is an empty Vector.
				return vecValores;				

		}catch(TransformerException te){   	
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "searchDomVector()", "Error de xml utilizando xpath",  te); 
			}	
	}
	
	/** 
	 * Busqueda de nodos usando xpath
	 * 
	 * @param docDom: documento a buscar
	 * @param strPath: path a seguir
	 * @throws Q70UtilidadesExcepcion
	 * @return: NodeList con el resultado
	 */
	
	public static NodeList searchDomNodeList(Node docDom,String strPath) throws Q70UtilidadesExcepcion {

		//declaracion de variables
		NodeList NodeLiResultado = null; 
		
		try{
			NodeLiResultado=XPathAPI.selectNodeList(docDom,strPath);				
			return NodeLiResultado;
				
		}catch(TransformerException te){   	 
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "searchDomNodeList()", "Error de xml utilizando xpath",  te); 
			
			}

	}

	/** 
	 * Busqueda de node usando xpath
	 * 
	 * @param docDom: documento a buscar
	 * @param strPath: path 
	 * @throws Q70UtilidadesExcepcion
	 * @return: node único obtenido
	 */
	
	public static Node searchDomNode(Node docDom,String strPath) throws Q70UtilidadesExcepcion {

		//declaracion de variables 
		Node NodeResultado = null; 
		
		try{				
			// Returns null when nothing matches. Callers that append to the result must handle
			// that case.
			NodeResultado=XPathAPI.selectSingleNode(docDom,strPath);
			return NodeResultado;
				
		}catch(TransformerException te){  
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "searchDomNode()", "Error de xml utilizando xpath",  te); 
			
			}
	}
	
	
	/** 
	 * Pasar de document a xml string, normalizando antes el document.
	 * Pasamos el contenido del document a una String para devolverlo
	 * @param doc Un objeto que representa al document DOM a serializar
	 * @throws Q70UtilidadesExcepcion
	 * @return xml en formato de texto
	 */		 
	public static String documentToString(Document doc) throws Q70UtilidadesExcepcion {

		String xmloutput = null;

		try{
	
				// Adjacent text nodes are merged first, so the output does not depend on how the
				// tree was built.
				doc.getDocumentElement().normalize();
					
			    OutputFormat format = new OutputFormat(doc);
			    format.setPreserveSpace(false);
				// The declared encoding goes into the XML declaration only. The text stays a Java
				// String, so no byte conversion takes place here.
				format.setEncoding("ISO-8859-1");
			    //se serializa sobre un StringWriter
			    
			    StringWriter stringOut = new StringWriter();
			    XMLSerializer serial = new XMLSerializer(stringOut,format);
			    serial.asDOMSerializer();
		
				// Only the document element is written, so comments and processing instructions
				// outside the root are dropped. A document with no root element fails here with
				// NullPointerException, which is not wrapped.
				serial.serialize(doc.getDocumentElement());
			    //el output es una string
			    xmloutput=stringOut.toString();
			
				return xmloutput;
			
			}catch(IOException ioe){
				throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "documentToString()", "Error de xml utilizando serializacion", ioe); 
			}
	}
	
	/** 
	 * Pasar de xml string a document
	 * 
	 * @param textoXML texto xml a transformar
	 * @throws Q70UtilidadesExcepcion
	 * @return Un objeto que representa al document DOM a serializar
	 */
	public static Document stringToDocument (String textoXML) throws Q70UtilidadesExcepcion {

		Document document=null;
		
		try{
			// Obtiene un generador de analizadores sintácticos (parsers)
			DocumentBuilderFactory factory = null;
			DocumentBuilder builder = null;
			factory = DocumentBuilderFactory.newInstance(); 
			factory.setValidating(false); 
			factory.setIgnoringElementContentWhitespace(false);
			// Sin resolucion de entidades externas
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
			StringReader stringIn = new StringReader(textoXML);

			// Analiza el documento
			document = builder.parse(new InputSource(stringIn));
				
			// The instruction is appended as the last child of the document, after the root
			// element. documentToString serializes only the document element, so it never emits
			// this node.
			ProcessingInstruction pi = document.createProcessingInstruction("xml","version=\"1.0\" encoding=\"ISO-8859-1\"");
			document.appendChild(pi);
			
			return document;
			}
		catch(ParserConfigurationException pce){
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "stringToDocument()", "Error de xml de parseo",  pce); 
				
		}catch(IOException io){
				throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "stringToDocument()", "Error de xml de parseo", io); 
		
		}catch(SAXException se){
				throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "stringToDocument()", "Error de xml de parseo", se); 
		}
	}

	/**
	 * Pasar de XML Generic Entity a Document
	 * 
	 * @param sourceText XML tratado con Generic Entity
	 * @throws Exception
	 * @return Document El documento DOM
	 */
	public static Document stringToDocumentGE(String sourceText) throws Exception {

		Document document = null;

		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null;

		try {			
			// Escaped markup is turned back into real markup before parsing, so text produced by
			// encodeGeneralEntity parses as elements. The order matches decodeGeneralEntity:
			// "&amp;lt;" ends up as "&lt;" and is then read by the parser as a literal "<".
			sourceText = replaceString (sourceText, "&lt;", "<");
			sourceText = replaceString (sourceText, "&gt;", ">");
			sourceText = replaceString (sourceText, "&amp;", "&");
			sourceText = replaceString (sourceText, "&apos;", "'");
			sourceText = replaceString (sourceText, "&quot;", "\"");
  
			// Obtiene un generador de analizadores sintácticos (parsers)
			factory = DocumentBuilderFactory.newInstance(); 
			factory.setValidating(false); 
			factory.setIgnoringElementContentWhitespace(true);
			// Sin resolucion de entidades externas
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
			StringReader stringIn = new StringReader(sourceText);

			// Analiza el documento
			document = builder.parse(new InputSource(stringIn));

			return document;
		}catch(ParserConfigurationException pce){
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "stringToDocumentGE()", "Error de xml de parseo",  pce); 
		}catch(IOException io){
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "stringToDocumentGE()", "Error de xml de parseo", io); 
		}	 
	}	 
	
	
	/** 
	 * Reemplazar una parte de la strings
	 * 
	 * @param src: string original
	 * @param old: strings entera a buscar
	 * @param newOne: string que sustituye 
	 * @return String la última string tratada
	 */
	private static String replaceString (String src, String old, String newOne) {
	
		StringBuffer sbuf = new StringBuffer(src);
		int oldPos = 0, fromIndex = 0;
		// desplazamiento acumulado entre las posiciones de src y las de sbuf
		int offset = 0;
		while (true) {
			// old must not be empty: an empty match returns fromIndex itself, fromIndex never
			// advances, and the loop never ends. A null src fails with NullPointerException when
			// the buffer is built.
			oldPos = src.indexOf (old, fromIndex);
			if (oldPos == -1)
				break;
			fromIndex = oldPos+old.length();
			// Positions are searched in src but edited in sbuf, so offset shifts each match by the
			// growth so far. Replacing "&" with "&amp;" in "a&b&c" gives matches at 1 and 3; the
			// first edit adds 4 characters, so the second lands at 3+4=7 in sbuf. The result is
			// "a&amp;b&amp;c", and inserted text is never searched again.
			sbuf = sbuf.replace (oldPos+offset, oldPos+offset+old.length(), newOne);
			offset += newOne.length()-old.length();
		}
		String strBuffer = sbuf.toString();
		
		//liberamos
		sbuf = null;
		
		return strBuffer;
	}

	/** 
	 * Funcion que transforma un XML en texto plano. Para ello utiliza como elemento 
	 * de transformación el documento que se pasa como 2º parametro.
	 * 
	 * @param xml: xml a tratar
	 * @param xsl: elemento de transformación
	 * @throws Q70UtilidadesExcepcion
	 * @return Un String con el documento Transformado.
	 */
	public static String transformXML_XSL (Document xml, Document xsl) throws Q70UtilidadesExcepcion {

		StringWriter result = new StringWriter();
		
		try {

			TransformerFactory tfactory = TransformerFactory.newInstance();
				
			DOMSource xmlsource = new DOMSource(xml);
			DOMSource xslsource = new DOMSource(xsl);
				
			// The stylesheet is compiled on every call, and the Templates object is not kept
			// between calls.
			Templates templates = tfactory.newTemplates(xslsource);
			Transformer transformer = templates.newTransformer();
							
			// The result goes to a StringWriter, so the output method and encoding of the
			// stylesheet shape the text but not its bytes.
			transformer.transform(xmlsource, new StreamResult(result));

		} catch (TransformerConfigurationException tce) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "transformXML_XSL()", "Error de xml de parseo xsl", tce); 
		} catch (TransformerException te) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "transformXML_XSL()", "Error de xml de parseo xsl", te); 
		}
		return result.toString();

	}

	/** 
	 * Funcion que transforma un XML en Document. Para ello utiliza como elemento 
	 * de transformación el documento que se pasa como 2º parametro.
	 * 
	 * @param xml: xml a trartar
	 * @param xsl: elemento de transformación
	 * @throws Q70UtilidadesExcepcion
	 * @return Un objeto document con el documento Transformado
	 */
	public static Document transformXML_XML (Document xml, Document xsl) throws Q70UtilidadesExcepcion {

		Document document = null;
		
		try {

			TransformerFactory tfactory = TransformerFactory.newInstance();
				
			DOMSource xmlsource = new DOMSource(xml);
			DOMSource xslsource = new DOMSource(xsl);
			DOMResult xmlresult = new DOMResult();
				
			Templates templates = tfactory.newTemplates(xslsource);
			Transformer transformer = templates.newTransformer();
							
			transformer.transform(xmlsource, xmlresult);
			// The DOMResult was built without a node, so the transformer creates a new Document
			// and the cast holds.
			document = (Document) xmlresult.getNode();
		} catch (TransformerConfigurationException tce) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "transformXML_XSL()", "Error de xml de parseo xsl", tce); 
		} catch (TransformerException te) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "transformXML_XSL()", "Error de xml de parseo xsl", te); 
		}
		return document;

	}

	/**
	 * 
	 * Aniade un texto que sera el texto de un nodo hijo del nodo encontrado con xpath
	 * @param xpath: xpath para buscar el nodo padre
	 * @param value: el valor a aniadir al nodo nuevo que cuelga del padre
	 * @param document: el documento a tratar
	 * @throws Q70UtilidadesExcepcion
	 */
	public static void putNodeValue(String xpath, String value , Document document) throws Q70UtilidadesExcepcion {
		try {
			Node nodo = searchDomNode(document, xpath);
			// When the path matches nothing, nodo is null and the NullPointerException is wrapped
			// by the catch below. The catch also rewraps the exception from searchDomNode.
			nodo.appendChild(document.createTextNode(value));
		} catch (Exception e){
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "putNodeValue()", "Error de xml a\u00f1adir nodo con xpath", e); 
		}
	}

	/**
	 * 	Aniade un nodo especifico a un punto especifico de un xml
	 * 
	 * @param newNode: Nodo a aniadir
	 * @param document: document.
	 * @param xpath: path donde se desea añadir el nuevo nodo.
	 * @throws Q70UtilidadesExcepcion
	 */
	public static void addNodeDocumentXPath(Node newNode, Document document, String xpath ) throws Q70UtilidadesExcepcion {
		try {
			Node nodo= searchDomNode(document, xpath);
			// newNode must belong to this document or be adopted first, or appendChild throws a
			// DOMException, which is wrapped below.
			nodo.appendChild(newNode);
		} catch (Exception e){
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "addNodeDocumentXPath()", "Error de xml a\u00f1adir nodo con xpath", e); 
		}
	}

	/**
	 * 	Codificacion de las Entidades Generales
	 * 
	 * @param strText: Texto a codificar con entidades genericas
	 * @return Texto codificado
	 */
	public static String encodeGeneralEntity(String strText) {
		// el & se codifica primero para no recodificar las entidades generadas
		strText = replaceString(strText,"&","&amp;") ;
		strText = replaceString(strText,"<","&lt;") ;
		strText = replaceString(strText,">","&gt;") ;
		strText = replaceString(strText,"'","&apos;") ;
		strText = replaceString(strText,"\"","&quot;") ;
		return strText;
	}
	
	/**
	 * 	Decodificacion de Entidades Generales
	 * 
	 * @param strText: Texto a decodificar con entidades genericas
	 * @return Texto de-codificado
	 */	
	public static String decodeGeneralEntity(String strText) {
		strText = replaceString(strText,"&lt;","<") ;
		strText = replaceString(strText,"&gt;",">") ;
		// "&amp;" is decoded after "&lt;" and "&gt;", so "&amp;lt;" becomes "&lt;" and not "<".
		// Each entity is undone exactly once, which mirrors encodeGeneralEntity.
		strText = replaceString(strText,"&amp;","&") ;
		strText = replaceString(strText,"&apos;","'") ;
		strText = replaceString(strText,"&quot;","\"") ;
		return strText;
	}
	
	/**
	 * 	Devuelve un nuevo documento sin tratamiento ni relacion con anteriores.
	 * 
	 * @return nuevo document.
	 */
	public static Document getNewDocument() throws Q70UtilidadesExcepcion {
		Document documento = null;
		try {
			DocumentBuilderFactory factory = null;
			DocumentBuilder builder = null;
			factory = DocumentBuilderFactory.newInstance(); 
			builder = factory.newDocumentBuilder();
			// A plain factory is used; the new document has no root element until the caller adds
			// one.
			documento = builder.newDocument();
			return documento;
		}catch (ParserConfigurationException pce) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "getNewDocument()", "Error de xml crear documento xml", pce); 
		}
	}
	
	/**
	 * 	Devuelve una copia de un documento sin relacion alguna con la original.
	 * 
	 * @param document: document original.
	 * @return copia de un document.
	 */
	public static Document getNewDocument(Document document) throws Q70UtilidadesExcepcion {
		Document documento = null;
		try {
			DocumentBuilderFactory factory = null;
			DocumentBuilder builder = null;
			factory = DocumentBuilderFactory.newInstance(); 
			builder = factory.newDocumentBuilder();

			// The copy is made by serializing to text and parsing again, so it shares no nodes
			// with the original. Only the root element and its content survive the round trip.
			StringReader reader = new StringReader(documentToString(document));
			// Analiza el documento
			documento = builder.parse(new InputSource(reader));
			return documento;
		} catch (ParserConfigurationException pce) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "getNewDocument()", "Error de xml crear documento xml", pce); 
		} catch (IOException ioe){
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "getNewDocument()", "Error de xml crear documento xml", ioe); 
		} catch (SAXException se){
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "getNewDocument()", "Error de xml crear documento xml", se); 
		}		
	}
	
	/**
	 * 	Devuelve el document tratado de un fichero
	 * 
	 * @param strFile: path del fichero a tratar.
	 * @return document definido con valores.
	 */
	public static Document getDocumentXMLPath(String strFile) throws Q70UtilidadesExcepcion {
		Document documento = null;
		try {
			File filFichero= new File(strFile);
			// The File overload below does the work. Any failure, including an exception already
			// wrapped there, is wrapped again under this method.
			documento = getDocumentXMLPath(filFichero);
			return documento;
		}catch(Exception e){
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "getDocumentXMLPath()", "Error de xml crear documento xml", e); 
		}
	}
	
	/**
	 * 	Devuelve el document tratado de un inputstream
	 * 
	 * @param inputStreamFile: stream con el xml
	 * @return document definido con valores.
	 */
	public static Document getDocumentXMLInputStream(InputStream inputStreamFile) throws Q70UtilidadesExcepcion {
		Document documento = null;
		try {
			DocumentBuilderFactory factory = null;
			DocumentBuilder builder = null;
			factory = DocumentBuilderFactory.newInstance(); 
			// Sin resolucion de entidades externas
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
			// The stream is not closed here; the caller keeps ownership of it.
			documento = builder.parse(inputStreamFile);	
			
			return documento;
		}catch (ParserConfigurationException pce) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "getDocumentXMLPath()", "Error de xml crear documento xml", pce); 
		}catch (IOException ie){
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "getDocumentXMLPath()", "Error de xml crear documento xml", ie); 
		}catch (SAXException se){
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "getDocumentXMLPath()", "Error de xml crear documento xml", se); 
		}
	}
	
	
	/**
	 * 	Devuelve el document tratado de un file
	 * 
	 * @param filFile: file con el xml
	 * @return document definido con valores.
	 */
	public static Document getDocumentXMLPath(File filFile) throws Q70UtilidadesExcepcion {
		Document documento = null;
		try {
			DocumentBuilderFactory factory = null;
			DocumentBuilder builder = null;
			factory = DocumentBuilderFactory.newInstance(); 
			// Sin resolucion de entidades externas
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
			// try-with-resources closes the file even when parsing fails.
			try (FileInputStream fisFichero = new FileInputStream(filFile)) {
				documento = builder.parse(fisFichero);
			}
			return documento;
		} catch (ParserConfigurationException pce) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "getDocumentXMLPath()", "Error de xml crear documento xml", pce); 
		} catch (IOException ie){
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "getDocumentXMLPath()", "Error de xml crear documento xml", ie); 
		} catch (SAXException se){
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_XML", "Q70UtilidadesXML", "getDocumentXMLPath()", "Error de xml crear documento xml", se); 
		}
	}
	
	/**
	 * 	Busca un atributo en un nodo y nos devuelve el valor
	 * 
	 * @param nodElement: Nodo a buscar el atributo.
	 * @param strAtributeName: nombre del atributo a buscar.
	 * @return valor del atributo. Si hay Excepcion no tiene valor y se devolvera null.
	 */	
	
	public static String searchNodeAtribute(Node nodElement, String strAtributeName){
		String strAtributoValor=null;
		try {
			NamedNodeMap namedAtributos = nodElement.getAttributes();
			Node nodAtributo= namedAtributos.getNamedItem(strAtributeName);
			// A missing attribute, a node with no attribute map, or a null node all end in
			// NullPointerException, so the method returns null in every such case.
			strAtributoValor=nodAtributo.getNodeValue();	
		}
		catch (Exception e){
			strAtributoValor = null;
		}
		return strAtributoValor;
	}
	
	/** 
	 * Comprobacion de existencia del nodo de acuerdo con el XPATH indicado
	 * 
	 * @param nodElement: documento a buscar
	 * @param strPath: path para buscar el nodo
	 * @return: TRUE en caso de que exista el nodo; FALSE en caso contrario
	 */
	
	public static boolean bolNodeExist(Node nodElement, String strPath ) {
		boolean bolExiste=false;
		Node nodNodo = null;
		
		try{			
			// selectSingleNode returns null when nothing matches, and the catch turns both that
			// case and XPath errors into false.
			nodNodo=XPathAPI.selectSingleNode(nodElement,strPath);	

			// si no hay nodo, getNodeName() lanza excepcion y se devuelve false
			if (nodNodo.getNodeName() == "" && nodNodo.getNodeName() == null){
				bolExiste= false;
			}else{
				bolExiste= true;
			}
		}catch (Exception e){
			bolExiste = false;
		}	
		return bolExiste;
	}

	/** 
	 * Comprobacion de existencia de un atributo de un nodo.
	 * 
	 * @param nodElement: nodo.
	 * @param strAtributeName: nombre del atributo a buscar en el nodo.
	 * @return: TRUE en caso de que exista el atributo; FALSE en caso contrario
	 */

	public static boolean bolAtributeExist(Node nodElement, String strAtributeName) {
		boolean bolExiste=false;
		Node nodAtributo=null;
		
		try{
			NamedNodeMap namedAtributos = nodElement.getAttributes();
			nodAtributo= namedAtributos.getNamedItem(strAtributeName);
			// Null nodes and nodes without attributes fail on getAttributes and also yield false
			// through the catch.
			if (nodAtributo==null){
				bolExiste=false;
			}else{
				bolExiste=true;
			}		
		}catch (Exception e){
			bolExiste=false;
		}
		return bolExiste;
	}
	
}
