/*
 * Static XML helpers that parse byte arrays into DOM documents, validate bytes against an XSD,
 * serialize nodes to UTF-8 bytes, create empty and response documents, and move the root of one
 * document into another. Parsing and document creation both go through createDocumentBuilder, so
 * they share the same builder settings. ReadGuestRequests uses createNewDocument and appendData to
 * assemble its reservations. Response roots are placed in the OTA namespace held in
 * TARGET_NAMESPACE.
 */
package com.prineno.hotel.server.data.service.alpinebits;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlDocument {
    /**
     * Namespace of every response root, also used as the first half of its schemaLocation value.
     */
    private static final String TARGET_NAMESPACE =
            "http://www.opentravel.org/OTA/2003/05";

    /**
     * Validates xmlBytes against the schema at url (a file or a jar entry). Failure is signalled by
     * the exception thrown from validate.
     */
    public static void validate(URL url, byte[] xmlBytes) throws Exception {
        SchemaFactory sf = SchemaFactory.newInstance(
                XMLConstants.W3C_XML_SCHEMA_NS_URI);

        // The schema is compiled anew on every call from the URL's external form.
        Schema schema = sf.newSchema(new StreamSource(url.toExternalForm()));
        Validator validator = schema.newValidator();
        // the validated document must not pull in external resources
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        validator.validate(new StreamSource(new ByteArrayInputStream(xmlBytes)));
    }

    public static Document parseDocument(byte[] xml)
            throws SAXException, IOException, ParserConfigurationException {
        return createDocumentBuilder()
                .parse(new InputSource(new ByteArrayInputStream(xml)));
    }

    /**
     * Serializes the node and everything below it; 4096 is only the initial buffer size, and the
     * stream grows as needed.
     */
    public static byte[] getBytesFromNode(Node n) throws TransformerException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);

        transform(n, new StreamResult(baos));

        return baos.toByteArray();
    }

    /**
     * A new Transformer is created per call with output method xml and UTF-8 encoding, and no
     * indentation is requested.
     */
    private static void transform(Node n, StreamResult streamResult)
            throws TransformerException {

        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.transform(new DOMSource(n), streamResult);
    }

    private static DocumentBuilder createDocumentBuilder()
            throws ParserConfigurationException {
        // The factory keeps its default of not being namespace-aware, so parsed elements are
        // matched by their qualified names.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // no DTDs or external entities in parsed requests
        factory.setFeature(
                "http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder();
    }


    /**
     * dataDoc is left without its root element afterwards, and root gains the adopted element as
     * its last child.
     */
    public static void appendData(Element root, Document dataDoc)
            throws Exception {

        Document ownerDoc = root.getOwnerDocument();

        // move the root element of the data document over to the target document
        Node child = ownerDoc.adoptNode(dataDoc.getDocumentElement());

        root.appendChild(child);
    }

    public static Document createNewDocument()
            throws ParserConfigurationException {
        return createDocumentBuilder().newDocument();
    }

    /**
     * Creates a document whose root is the namespaced responseDocumentName element, carrying an
     * xsi declaration, a schemaLocation and Version. Example: OTA_ResRetrieveRS with 7.000 gives a
     * schemaLocation of the namespace, a space and OTA_ResRetrieveRS.xsd, plus Version="7.000".
     */
    public static Document createResponseDocument(String responseDocumentName,
                                                  String version)
            throws ParserConfigurationException {
        Document responseDoc = createDocumentBuilder().newDocument();
        Element rootNode = responseDoc.createElementNS(TARGET_NAMESPACE,
                                                       responseDocumentName);
        responseDoc.appendChild(rootNode);

        // xmlns:xsi is added as a plain attribute so that the xsi prefix used on the next line is
        // declared in the serialized output.
        rootNode.setAttribute("xmlns:xsi",
                              "http://www.w3.org/2001/XMLSchema-instance");
        rootNode.setAttribute("xsi:schemaLocation",
                              TARGET_NAMESPACE + " " + responseDocumentName +
                              ".xsd");
        rootNode.setAttribute("Version", version);

        return responseDoc;
    }
}
