// Stand-in for the shop's real API server (RetrofitClient.BASE_URL), which can't be had here.
// It answers every path of RetrofitAPIHelper from a catalogue seeded by shop-data.json and from
// members, profiles and orders kept in memory, computing each answer per request.
package shopapi

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Gson fills these seed records from shop-data.json by property name, and banners, adverts,
 * coupons and shipRate go to the app unchanged, so renaming a property changes both the seed key
 * and the JSON the app receives.
 */
data class Area(val id: String, val name: String)
data class City(val id: String, val cname: String, val areas: List<Area>)
data class Category(val id: String, val cat_name: String, val banarimage: String, val dimage: String)
data class Banner(val id: String, val banner: String)
/**
 * One size of a product; msid is what the cart routes match on, and the whole list is sent under
 * "mesure".
 */
data class Measure(
    val msdece: String, val msid: String, val msamt: String, val msmrp: String, val msbv: String
)
data class Coupon(val id: String, val amount: String, val ex_date: String)
/**
 * ship_amount is the total below which cashback adds ship_charge, while newOrder adds ship_charge
 * whenever the request asks for it.
 */
data class ShipRate(val id: String, val ship_bv: String, val ship_amount: String, val ship_charge: String)

data class Product(
    val id: String, val category: String, val pcode: String, val pname: String, val brand: String,
    val descreption: String, val mrp: String, val pv: String, val pimage: String,
    val mesure: List<Measure>
)

/**
 * The var fields are overwritten in place by editProfile; members is a copied list holding these
 * same objects, so edits also show through seed.members.
 */
data class Member(
    val id: String, val member_id: String, var mname: String, val mobile: String, val pass: String,
    var address: String, var city: String, var area: String, var state: String,
    var gender: String, var zipcode: String, val coupons: List<Coupon>
)

data class Seed(
    val cities: List<City>, val categories: List<Category>, val banners: List<Banner>,
    val adverts: List<Banner>, val products: List<Product>, val shipRate: ShipRate,
    val members: List<Member>
)

data class OrderItem(val pname: String, val qty: String, val msid: String, val amount: BigDecimal)

/**
 * id is the 1-based position at placing, status starts as "0" and is replaced verbatim by
 * orderstatus.php, and address keeps the request's JSON object for orderDetails to read back.
 */
data class Order(
    val id: String, val orderid: String, val memberid: String, val cdate: String, val ctime: String,
    val amount: BigDecimal, val ship: BigDecimal, val coupon: BigDecimal, val net: BigDecimal,
    val ptype: String, var status: String, val address: JsonObject, val zipcode: String,
    val items: List<OrderItem>
)

/** A "404" answer: [title] goes to "message", [text] to feed.error. */
class Refusal(val title: String, val text: String) : Exception(text)

/**
 * A decoded form body; when a key repeats, associate keeps its last value.
 */
typealias Form = Map<String, String>

/**
 * Built only through start(), which loads the seed; init registers the handler and starts
 * listening, so the server answers as soon as the object exists, until stop().
 */
class ShopApiServer private constructor(private val server: HttpServer, private val seed: Seed) {
    // Reads the port actually bound, so start(0) reports the free port the system picked.
    val baseUrl: String = "http://127.0.0.1:${server.address.port}/API/"

    private val gson = Gson()
    private val members = seed.members.toMutableList()
    private val orders = mutableListOf<Order>()
    // Pre-incremented by nextOrderId, so the first id is ORD1001; getoid.php and newOrder without
    // an orderid draw from this one counter.
    private var lastOrderNo = 1000

    // Keys are paths after "/API/"; each handler returns the list that becomes "feed", and any
    // exception it throws becomes a "404" body instead.
    private val routes: Map<String, (Form) -> List<Any>> = mapOf(
        "login1.php" to ::login, "regi.php" to ::register,
        "listcity.php" to { _ -> seed.cities.map { mapOf("id" to it.id, "cname" to it.cname) } },
        "listarea.php" to ::areas,
        "listcat.php" to { _ -> seed.categories.map { category(it, "banarimage", it.banarimage) } },
        "listdcat.php" to { _ -> seed.categories.map { category(it, "dimage", it.dimage) } },
        "listbanner.php" to { _ -> seed.banners }, "homead.php" to { _ -> seed.adverts },
        "listprod.php" to { f ->
            val categoryId = need(f, "ccode")
            seed.products.filter { it.category == categoryId }.map { product(it) }
        },
        "prodetl.php" to { f -> listOf(product(findProduct(need(f, "pid")), detail = true)) },
        "listmpro.php" to ::cartProducts,
        "viewprofile.php" to { f -> listOf(profile(member(need(f, "username")))) },
        "editprofile.php" to ::editProfile,
        "shiprate.php" to { _ -> listOf(seed.shipRate) },
        "listcoupon.php" to { f -> member(need(f, "username")).coupons },
        "mycashback.php" to ::cashback,
        "getoid.php" to { f -> need(f, "amt"); listOf(mapOf("orderid" to nextOrderId())) },
        "neworder.php" to ::newOrder,
        "ordhist.php" to ::orderHistory,
        "orddetails.php" to { f -> listOf(orderDetails(findOrder(need(f, "oid")))) },
        "orderstatus.php" to ::orderStatus
    )

    init {
        server.createContext("/") { exchange ->
            try {
                // The finally closes the exchange even when sending or writing the response
                // throws, which serve does not catch.
                serve(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun serve(exchange: HttpExchange) {
        // For "/API/listcat.php" the key is "listcat.php"; the prefix check below stops a path
        // without "/API/" from matching, and -1 sends no body.
        val route = routes[exchange.requestURI.path.removePrefix("/API/")]
        if (!exchange.requestURI.path.startsWith("/API/") || route == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        if (exchange.requestMethod != "POST") {
            exchange.sendResponseHeaders(405, -1)
            return
        }
        val form = parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        // Every handler runs under this lock, so members, orders and lastOrderNo change one
        // request at a time.
        val body = synchronized(this) {
            try {
                mapOf("status" to "200", "message" to "Success", "feed" to route(form))
            } catch (e: Exception) {
                // Failures still go out as HTTP 200 with "status" "404" in the body. Other
                // exceptions, such as a non-numeric seed id in register or a non-string JSON
                // value, become "Bad request" with their message.
                val r = e as? Refusal ?: Refusal("Bad request", e.message ?: e.toString())
                mapOf("status" to "404", "message" to r.title, "feed" to mapOf("error" to r.text))
            }
        }
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        // The length is the UTF-8 byte count, which exceeds the character count for non-ASCII
        // text.
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    // For "a=1&b&&c=x+y" this gives a="1", b="" and c="x y": empty pieces are dropped, a key
    // without "=" gets "", and URLDecoder turns "+" into a space.
    private fun parseForm(body: String): Form = body.split('&').filter { it.isNotEmpty() }.associate {
        val key = it.substringBefore('=')
        val value = if ('=' in it) it.substringAfter('=') else ""
        URLDecoder.decode(key, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
    }

    // Returns the trimmed value, so a whitespace-only field counts as missing.
    private fun need(form: Form, key: String): String =
        form[key]?.trim()?.takeIf { it.isNotEmpty() } ?: throw Refusal("Missing field", "$key is required")

    // Looks up by member_id, not mobile; routes that send "username" pass it here as a member id.
    private fun member(memberId: String): Member =
        members.find { it.member_id == memberId } ?: throw Refusal("Unknown member", "No member $memberId")

    private fun findProduct(id: String): Product =
        seed.products.find { it.id == id } ?: throw Refusal("Unknown product", "No product $id")

    private fun findOrder(orderId: String): Order =
        orders.find { it.orderid == orderId } ?: throw Refusal("Unknown order", "No order $orderId")

    // Only advances the counter; an id handed out by getoid.php is not recorded until newOrder
    // stores an order under it.
    private fun nextOrderId(): String = "ORD${++lastOrderNo}"

    private fun login(form: Form): List<Any> {
        val mobile = need(form, "username")
        val pass = need(form, "pass")
        // The "username" field is matched against the mobile number, and the password must equal
        // the stored one exactly.
        val m = members.find { it.mobile == mobile && it.pass == pass }
            ?: throw Refusal("Login failed", "Wrong mobile number or password")
        return listOf(memberSummary(m))
    }

    private fun register(form: Form): List<Any> {
        val name = need(form, "name")
        val mobile = need(form, "mobile")
        val pass = need(form, "pass")
        if (members.any { it.mobile == mobile }) {
            throw Refusal("Registration failed", "Mobile $mobile is already registered")
        }
        // The new id is the largest existing id plus one: with ids 1, 2 and 5 the member gets id 6
        // and member_id M1006.
        val id = (members.maxOfOrNull { it.id.toInt() } ?: 0) + 1
        val m = Member(
            id.toString(), "M${1000 + id}", name, mobile, pass, "", form["ccode"].orEmpty(),
            form["acode"].orEmpty(), "", form["gender"].orEmpty(), "", emptyList()
        )
        members += m
        return listOf(memberSummary(m))
    }

    private fun memberSummary(m: Member) =
        mapOf("id" to m.id, "member_id" to m.member_id, "mname" to m.mname, "mobile" to m.mobile)

    private fun areas(form: Form): List<Any> {
        val cityId = form["ccode"]?.trim().orEmpty()
        // A missing or blank ccode gives the areas of every city; an unknown city gives an empty
        // list.
        return seed.cities.filter { cityId.isEmpty() || it.id == cityId }.flatMap { it.areas }
    }

    // Both category routes send the same record with the id repeated as "ccode" and only the image
    // named by imageKey.
    private fun category(c: Category, imageKey: String, image: String) =
        mapOf("id" to c.id, "cat_name" to c.cat_name, "ccode" to c.id, imageKey to image)

    private fun product(
        p: Product, detail: Boolean = false, measures: List<Measure> = p.mesure
    ): Map<String, Any> {
        // linkedMapOf keeps this key order in the JSON; the description is added only for
        // prodetl.php.
        val out = linkedMapOf<String, Any>(
            "id" to p.id, "pcode" to p.pcode, "pname" to p.pname, "brand" to p.brand,
            "mrp" to p.mrp, "pv" to p.pv, "pimage" to p.pimage, "mesure" to measures
        )
        if (detail) out["descreption"] = p.descreption
        return out
    }

    // The cart sends {"msid0": …, "msid1": …}; each key yields its product with that measure first.
    private fun cartProducts(form: Form): List<Any> {
        val json = parseObject(need(form, "ccode"), "ccode")
        // Keys sort by their digits read as a number, so "msid10" follows "msid2". Keys without
        // digits count as 0, and two keys naming one msid give the product twice.
        return json.entrySet().sortedBy { it.key.filter(Char::isDigit).toIntOrNull() ?: 0 }.map { (_, v) ->
            val msid = v.asString
            val p = seed.products.find { p -> p.mesure.any { it.msid == msid } }
                ?: throw Refusal("Unknown product", "No product has measure $msid")
            // sortedBy on a boolean puts false first and is stable: with measures 101, 102, 103
            // and msid 102 the order becomes 102, 101, 103.
            product(p, measures = p.mesure.sortedBy { it.msid != msid })
        }
    }

    private fun parseObject(text: String, key: String): JsonObject = try {
        // A value that parses but is not an object, such as "[1]", throws in asJsonObject and is
        // refused the same way.
        JsonParser.parseString(text).asJsonObject
    } catch (e: Exception) {
        throw Refusal("Bad request", "$key is not a JSON object")
    }

    private fun profile(m: Member) = mapOf(
        "id" to m.id, "member_id" to m.member_id, "mname" to m.mname, "address" to m.address,
        "city" to m.city, "area" to m.area, "state" to m.state, "gender" to m.gender,
        "zipcode" to m.zipcode, "mobile" to m.mobile
    )

    private fun editProfile(form: Form): List<Any> {
        val m = member(need(form, "member_id"))
        // Only keys present in the form change; a present but empty value overwrites with "", and
        // values are not trimmed.
        form["mname"]?.let { m.mname = it }
        form["address"]?.let { m.address = it }
        form["city"]?.let { m.city = it }
        form["area"]?.let { m.area = it }
        form["state"]?.let { m.state = it }
        form["gender"]?.let { m.gender = it }
        form["zipcode"]?.let { m.zipcode = it }
        return emptyList()
    }

    private fun money(text: String, key: String): BigDecimal =
        text.trim().toBigDecimalOrNull() ?: throw Refusal("Bad request", "$key is not a number: $text")

    private fun shipCharge(): BigDecimal = money(seed.shipRate.ship_charge, "ship_charge")

    // The charge applies strictly below ship_amount: with ship_amount 500 and ship_charge 40, an
    // amount of 499 pays 40 and 500 pays nothing.
    private fun shipping(amount: BigDecimal): BigDecimal =
        if (amount < money(seed.shipRate.ship_amount, "ship_amount")) shipCharge() else BigDecimal.ZERO

    private fun cashback(form: Form): List<Any> {
        val m = member(need(form, "username"))
        val amount = money(need(form, "amount"), "amount")
        val ship = shipping(amount)
        // Only the member's first coupon counts. With amount 300, ship_amount 500, ship_charge 40
        // and a coupon of 50, net is 300 + 40 - 50 = 290, and net never drops below zero.
        val back = m.coupons.firstOrNull()?.let { money(it.amount, "coupon") } ?: BigDecimal.ZERO
        val net = (amount + ship - back).max(BigDecimal.ZERO)
        return listOf(mapOf("netamt" to fmt(net), "cashback" to fmt(back), "shopping" to fmt(ship)))
    }

    private fun newOrder(form: Form): List<Any> {
        // ccode carries the order header (memberid, ship, cpncode, orderid, ptype and the delivery
        // address fields); ccode1 carries the cart, one "productId-measureId-qty-price" string per
        // key.
        val address = parseObject(need(form, "ccode"), "ccode")
        val cart = parseObject(need(form, "ccode1"), "ccode1")
        // JSON null reads as empty; a nested object or array makes asString throw, which ends as
        // "Bad request".
        fun field(key: String) = address[key]?.takeIf { !it.isJsonNull }?.asString?.trim().orEmpty()
        val m = member(field("memberid").ifEmpty { throw Refusal("Missing field", "memberid is required") })
        val items = cart.entrySet().map { (key, v) ->
            val parts = v.asString.split('-')
            if (parts.size != 4) throw Refusal("Bad request", "$key must be productId-measureId-qty-price")
            val (pid, msid, qty, price) = parts
            val p = findProduct(pid)
            if (p.mesure.none { it.msid == msid }) {
                throw Refusal("Unknown product", "Product $pid has no measure $msid")
            }
            OrderItem(p.pname, qty, msid, money(qty, "qty") * money(price, "price"))
        }
        if (items.isEmpty()) throw Refusal("Empty cart", "The order has no products")
        val amount = items.fold(BigDecimal.ZERO) { sum, it -> sum + it.amount }
        // The charge follows only the request's ship flag "1"; the ship_amount threshold that
        // cashback uses is not applied here.
        val ship = if (field("ship") == "1") shipCharge() else BigDecimal.ZERO
        val couponId = field("cpncode")
        // An empty or "0" cpncode means no coupon; any other id must be one of this member's
        // coupons.
        val coupon = if (couponId.isEmpty() || couponId == "0") BigDecimal.ZERO else {
            val c = m.coupons.find { it.id == couponId }
                ?: throw Refusal("Unknown coupon", "No coupon $couponId")
            money(c.amount, "coupon")
        }
        // An orderid reserved through getoid.php is used as given; placing it twice is refused, so
        // a repeated request stores no second order.
        val orderId = field("orderid").ifEmpty { nextOrderId() }
        if (orders.any { it.orderid == orderId }) {
            throw Refusal("Order exists", "Order $orderId already placed")
        }
        val now = LocalDateTime.now()
        // Net is amount + ship - coupon, floored at zero; the zipcode comes from the member
        // record, not from the address object.
        val order = Order(
            (orders.size + 1).toString(), orderId, m.member_id,
            now.format(DateTimeFormatter.ISO_LOCAL_DATE), now.format(DateTimeFormatter.ofPattern("HH:mm:ss")),
            amount, ship, coupon, (amount + ship - coupon).max(BigDecimal.ZERO), field("ptype"), "0",
            address, m.zipcode, items
        )
        orders += order
        return listOf(
            mapOf(
                "orderid" to order.orderid, "memberid" to order.memberid, "orderdate" to order.cdate,
                "amount" to fmt(order.amount), "ordertime" to order.ctime, "ship_charge" to fmt(order.ship),
                "coupon" to fmt(order.coupon), "netamount" to fmt(order.net)
            )
        )
    }

    private fun orderHistory(form: Form): List<Any> {
        val m = member(need(form, "username"))
        return orders.filter { it.memberid == m.member_id }.map {
            mapOf(
                "id" to it.id, "orderid" to it.orderid, "cdate" to it.cdate, "ctime" to it.ctime,
                "amount" to fmt(it.amount), "netamt" to fmt(it.net), "coupon" to fmt(it.coupon),
                "ship_charge" to fmt(it.ship), "paymenttype" to it.ptype, "status" to it.status
            )
        }
    }

    private fun orderDetails(o: Order): Map<String, Any> {
        fun field(key: String) = o.address[key]?.takeIf { !it.isJsonNull }?.asString.orEmpty()
        val areaId = field("area")
        // The address holds an area id, shown by its seed name, or as the raw id when no area
        // matches.
        val areaName = seed.cities.flatMap { it.areas }.find { it.id == areaId }?.name ?: areaId
        return mapOf(
            "id" to o.id, "orderid" to o.orderid, "cdate" to o.cdate, "ctime" to o.ctime,
            "orderamount" to fmt(o.amount), "ordership_charge" to fmt(o.ship),
            "ordercoupon" to fmt(o.coupon), "ordernet" to fmt(o.net), "paymentmode" to o.ptype,
            "status" to o.status, "mname" to field("mname"), "address" to field("address"),
            "area" to areaName, "city" to field("city"), "zipcode" to o.zipcode,
            "mobile" to field("mobile"), "state" to field("state"),
            "mesure" to o.items.map {
                mapOf("pname" to it.pname, "qty" to it.qty, "msid" to it.msid, "amount" to fmt(it.amount))
            }
        )
    }

    private fun orderStatus(form: Form): List<Any> {
        val order = findOrder(need(form, "oid"))
        order.status = need(form, "status")
        return emptyList()
    }

    companion object {
        fun start(port: Int = 0): ShopApiServer {
            // The seed must be at the classpath root; port 0 lets the system choose, and backlog 0
            // means the system default.
            val text = ShopApiServer::class.java.getResource("/shop-data.json")?.readText()
                ?: error("shop-data.json is not on the classpath")
            val seed = Gson().fromJson(text, Seed::class.java)
            return ShopApiServer(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0), seed)
        }

        /** Money as plain text: "300", "75.5", never "300.0". */
        fun fmt(value: BigDecimal): String = value.stripTrailingZeros().toPlainString()
    }
}

fun main(args: Array<String>) {
    // The first argument, if any, is the port (default 8080); a non-numeric one throws.
    val server = ShopApiServer.start(args.firstOrNull()?.toInt() ?: 8080)
    println(server.baseUrl)
}
