// Build step, not part of the program: exec-maven-plugin runs it (java source launcher) in the process-classes
// phase with the project's classpath. It turns the SQL text of this folder into the SQLite files the program
// opens beside its code (APP_DIR = the build directory, see README):
//   dcevent.sql -> APP_DIR/data/dcevent.db, dcdata.sql -> APP_DIR/data/dcdata.db,
//   template_schema.sql + <template>.sql -> APP_DIR + "<template>" (BasicWidget's path: no separator, no extension).
// The quotations are then encrypted in place with the program's own CryptorEngine.encrypt, so they read back
// through AppUtil.getIdiom whatever key the build's code uses.
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class MakeDatabases {
	static final String[] TEMPLATES = {"month_widget", "block_widget", "weather_widget", "screen_event", "screen_note"};

	public static void main(String[] args) throws Exception {
		Path src = Path.of(args[0]);
		String appDir = args[1];
		Files.createDirectories(Path.of(appDir, "data"));
		make(appDir + "/data/dcevent.db", src.resolve("dcevent.sql"));
		make(appDir + "/data/dcdata.db", src.resolve("dcdata.sql"));
		for (String t : TEMPLATES)
			make(appDir + t, src.resolve("template_schema.sql"), src.resolve(t + ".sql"));
		encryptQuotations(appDir + "/data/dcdata.db");
	}

	static void make(String db, Path... sqls) throws Exception {
		Files.deleteIfExists(Path.of(db));
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db); Statement st = c.createStatement()) {
			for (Path sql : sqls)
				st.executeUpdate(Files.readString(sql));
		}
	}

	static void encryptQuotations(String db) throws Exception {
		Method encrypt = Class.forName("com.bralevex.calendardc.util.CryptorEngine").getMethod("encrypt", String.class);
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db);
				Statement st = c.createStatement();
				PreparedStatement upd = c.prepareStatement("update quotations set content = ? where id = ?")) {
			ResultSet rs = st.executeQuery("select id, content from quotations");
			while (rs.next()) {
				upd.setString(1, (String) encrypt.invoke(null, rs.getString(2)));
				upd.setInt(2, rs.getInt(1));
				upd.executeUpdate();
			}
		}
	}
}
