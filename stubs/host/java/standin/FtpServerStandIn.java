package standin;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the vendor's FTP server, on Apache FtpServer: one user, the one that MyAsyncTask
 * logs in with, whose home folder holds audio/ and the video quality folders. It listens on
 * 127.0.0.1; the JVM's hosts file (stubs/host/hosts) points the app's host name there.
 * Run: standin.FtpServerStandIn FOLDER [PORT]
 */
public final class FtpServerStandIn {
    public static final String USER = "user@vendor.example";
    public static final String PASSWORD = "YOUR_FTP_PASSWORD";
    public static final String[] FOLDERS = {"audio", "fullhd", "highres", "midres", "lowres"};

    private FtpServerStandIn() {
    }

    public static FtpServer start(File home, int port) throws FtpException {
        for (String folder : FOLDERS) {
            new File(home, folder).mkdirs();
        }
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        data.setPassiveExternalAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());

        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = users.createUserManager();
        // The user is given no authorities, so Apache FtpServer lets it list and download but
        // refuses uploads and other writes.
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(home.getAbsolutePath());
        userManager.save(user);

        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(userManager);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        File home = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 21;
        start(home, port);
        System.out.println("FTP stand-in serving " + home.getAbsolutePath() + " on 127.0.0.1:" + port);
        new CountDownLatch(1).await();
    }
}
