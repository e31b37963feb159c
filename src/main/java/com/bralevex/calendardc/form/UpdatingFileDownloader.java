/*
 * Shows a dialog that downloads one remote file to a local path when its button is pressed, and
 * reports progress and a final status. The button listener starts a background thread that calls
 * downloadFile. That method fetches the URL with an HTTP GET and streams the body into a sibling
 * file ending in .tmp. It posts percentage updates to the progress bar through the Swing event
 * queue, then renames the temporary file onto the destination. The isDownloading flag makes a
 * click during a running transfer return at once.
 */
package com.bralevex.calendardc.form;

import com.fss.swing.JXDialog;
import com.fss.util.FileUtil;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * A File Downloader from the internet with graphic UI: 
 * Form this JDialog, you can see how file is downloading
 */
public class UpdatingFileDownloader extends JXDialog {
    private static final long serialVersionUID = -522779901226392666L;
    @Control
    private JButton downloadButton;
    @Control
    private JProgressBar progressBar;
    @Layout
    private JLabel statusLabel;
    
    /**
     * Set while downloadFile runs so overlapping clicks do not start a second transfer; the
     * finally block clears it whatever the outcome.
     */
    private boolean isDownloading = false;

    /**
     * Constructor
     * @param remoteUrl     : Remote fileUrl 
     * @param destinationPath: Destination fileUrl
     */
    public UpdatingFileDownloader(String remoteUrl, String destinationPath) {
        super(null, true);
        try {
            // These setup calls run before the field accesses below, which dereference progressBar
            // and downloadButton directly.
            buildForm();
            UIUtil.setScreenIcon(this);
            UIUtil.assignVariables(this);
            this.setResizable(false);

            // Paints the percentage text on the bar; with the 0 to 100 range set below, the bar
            // value equals the percent.
            this.progressBar.setStringPainted(true);
            this.downloadButton.addActionListener(new ActionListener() {
                /**
                 * Process when download button is clicked
                 */
                public void actionPerformed(ActionEvent e) {
                    // Each click gets its own thread so the HTTP transfer does not block the event
                    // dispatch thread; extra clicks reach downloadFile and return at its guard.
                    Thread downloadThread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                downloadFile(remoteUrl, destinationPath);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                statusLabel.setText(App.getString("download_error"));
                            }

                        }
                    });
                    downloadThread.start();
                }
            });
            this.progressBar.setMinimum(0);
            this.progressBar.setMaximum(100);

            // Clicking the window's close control has no effect, so the dialog cannot be dismissed
            // that way.
            this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            this.setLocationRelativeTo(null);
        } catch (Exception ex) {
            // Setup failures are only printed, so the constructor still returns a dialog.
            ex.printStackTrace();
        }
    }

    /**
     * Download from remote URL and save to local
     * @param fileUrl           : Remote FileURL
     * @param destinationPath: Destination fileUrl
     * @throws IOException
     */
    private void downloadFile(String fileUrl, String destinationPath) throws IOException {
        if (isDownloading)
            return;

        isDownloading = true;

        // Posted with invokeLater because this method runs on the worker thread, not the event
        // thread.
        SwingUtilities.invokeLater(() -> downloadButton.setEnabled(false));

        // try-with-resources closes the response and then the client on every path, including the
        // exceptions below.
        try (CloseableHttpClient httpClient = HttpClients.createDefault();
             CloseableHttpResponse response = httpClient.execute(new HttpGet(fileUrl))) {

            // Any status other than 200, such as 404, becomes an IOException carrying the status
            // line; the catch below turns it into the error label and a re-enabled button.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
                throw new IOException(response.getStatusLine().toString());
            HttpEntity entity = response.getEntity();
            if (entity != null) {

                // The server-reported length is the denominator for the percentage computed in the
                // loop.
                long fileSize = entity.getContentLength();
                InputStream inputStream = entity.getContent();
                // Writing to destinationPath plus .tmp first leaves whatever is at destinationPath
                // untouched until the body has been fully written.
                String tmpFilename = destinationPath + ".tmp";
                try (FileOutputStream outputStream = new FileOutputStream(tmpFilename)) {

                    int bytesRead;
                    byte[] buffer = new byte[1024];
                    long totalBytesRead = 0;

                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        totalBytesRead += bytesRead;
                        outputStream.write(buffer, 0, bytesRead);
                        // Multiplying before dividing keeps the integer result from truncating to
                        // zero, and long arithmetic avoids overflow on large files; for example
                        // 51200 of 204800 bytes gives 5120000 / 204800 = 25.
                        final int progress = (int) ((totalBytesRead * 100) / fileSize);
                        // progress is a final local so each posted lambda carries that iteration's
                        // value rather than a later one.
                        SwingUtilities.invokeLater(() -> progressBar.setValue(progress));
                    }

                    // Reads any remaining body so the connection can be released.
                    EntityUtils.consume(entity);

                    outputStream.flush();
                    outputStream.close();
                }

                statusLabel.setText(getDictionary().getString("download_complete"));
                
                // Runs only after the inner try has closed the output stream, so the rename moves
                // a complete file.
                FileUtil.renameFile(tmpFilename, destinationPath, true);
            }
            
        } catch (IOException ex) {
            ex.printStackTrace();
            // On failure the button is enabled again so the user can retry; after a successful
            // download it stays disabled.
            SwingUtilities.invokeLater(() -> 
                downloadButton.setEnabled(true)
            );
            statusLabel.setText(getDictionary().getString("download_error"));
        }finally {
            isDownloading = false;
        }
    }
}
