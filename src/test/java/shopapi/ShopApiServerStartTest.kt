package shopapi

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

class ShopApiServerStartTest {

    // main() keeps no handle to the server it starts, so the server cannot be stopped here.
    @Test
    fun startCommandServesLoginOnTheGivenPort() {
        val port = ServerSocket(0).use { it.localPort }
        main(arrayOf(port.toString()))
        val connection = URL("http://127.0.0.1:$port/API/login1.php").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write("username=9876543210&pass=secret".toByteArray()) }
        assertEquals(200, connection.responseCode)
        val body = JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
        assertEquals("200", body["status"].asString)
        assertEquals(JsonParser.parseString("""[{"id":"1","member_id":"M1001","mname":"Ravi Patil","mobile":"9876543210"}]"""), body["feed"])
    }
}
