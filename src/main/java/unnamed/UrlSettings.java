package unnamed;

import focus.FocusMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Classe RMS per la memorizzazione dell'url scelta dall'utente.
 */
public class UrlSettings implements Record {

    // Link al feed.
    private String url = "http://";


    /**
     * Modifica l'URL.
     *
     * @param url L'indirizzo di un feed.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Restituisce l'URL.
     *
     * @return L'indirizzo di un feed.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Trasforma i dati in un array di byte.
     */
    public byte[] getData() {
        // writeUTF stores a length prefix followed by modified UTF-8; an encoded url over 65535
        // bytes fails and null is returned.
        try {

            // Elabora i dati.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream outStream = new DataOutputStream(byteStream);

            // Aggiunge i dati.
            outStream.writeUTF(url);


            // Termina e restituisce l'array.
            outStream.close();
            return byteStream.toByteArray();

        }
        catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in UrlSettings.getData(): " + e.toString());
            return null;
        }
    }

    /**
     * Trasforma l'array di byte in dati.
     */
    public void setData(byte[] buffer) {
        try {

            // Prepara i dati.
            ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
            DataInputStream inStream = new DataInputStream(byteStream);

            // Aggiunge i dati.
            url = inStream.readUTF();


            // Termina.
            inStream.close();


        }
        catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in UrlSettings.setData(): " + e.toString());
        }
    }
}
