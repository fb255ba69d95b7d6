// Stand-in for the app's backend server (not available here), written from the app's calls in
// HTTPRequest.kt and its callers: multipart POSTs, GET get_training_json,
// auth header "Location: Locale <authKey>". Accounts and applications live in memory; uploaded
// photos are also written under <folder>/uploads, and the photos on file are served back at the links
// ajax_login's reply carries. Every mail goes to <folder>/outbox as a file.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class Account(var email: String, var password: String, val authKey: String) {
    val fields = ConcurrentHashMap<String, String>()       // profile text as received (firstName, bankAcctNum, ...)
    val photos = ConcurrentHashMap<String, ByteArray>()    // driversLicense, voidedCheck, mlsProduction
    var superuser = false
    var verified = false
    var pendingEmail: String? = null                       // new address waiting for its verify link
    var agreeToTerms = false
    var agreeToResearchGroup = false
    val hasDriversLicensePic get() = photos.containsKey("driversLicense")
    val hasBankingInfo get() = fields["bankAcctNum"].orEmpty() != "" || photos.containsKey("voidedCheck")
}

class Application(val appKey: String, val owner: Account) {
    val fields = ConcurrentHashMap<String, String>()
    val photos = ConcurrentHashMap<String, ByteArray>()    // contractPage_<n>, mlsProduction, voidedCheck
    var contractUploads = 0
    var submitted = false
}

class Mail(val to: String, val subject: String, val body: String, val file: File)

/** A multipart part: text value for fields, raw bytes for files. */
class Part(val name: String, val fileName: String?, val bytes: ByteArray) {
    val text get() = String(bytes, Charsets.UTF_8)
}

class Backend(val folder: File, val trainingFile: File = File("stubs/backend/training.json")) {
    val accounts = ConcurrentHashMap<String, Account>()        // key: lower-case email
    val applications = ConcurrentHashMap<String, Application>() // key: appKey
    val mails = CopyOnWriteArrayList<Mail>()
    val outbox = File(folder, "outbox")
    val uploads = File(folder, "uploads")
    private val codes = ConcurrentHashMap<String, Verification>()  // verify link code -> account + address
    private val resetKeys = ConcurrentHashMap<String, Account>()   // reset link key -> account
    private var server: HttpServer? = null
    private val random = SecureRandom()
    var port = 0
        private set
    val url get() = "http://" + InetAddress.getLoopbackAddress().hostAddress + ":" + port

    private class Verification(val account: Account, val address: String, var used: Boolean = false)

    fun start(port: Int = 0): Int {
        outbox.mkdirs()
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { ex -> handle(ex) }
        s.start()
        server = s
        this.port = s.address.port
        return this.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    // ---- helpers for tests and people ----

    fun account(email: String): Account? = accounts[email.trim().lowercase()]

    fun accountByKey(key: String?): Account? =
        if (key.isNullOrEmpty()) null else accounts.values.firstOrNull { it.authKey == key }

    fun lastMail(to: String): Mail? = mails.lastOrNull { it.to.equals(to.trim(), true) }

    /** Latest link of [kind] ("verify" or "reset_password") mailed to [to], e.g. https://app-backend.example/verify/<code>. */
    fun lastLink(to: String, kind: String = "verify"): String? =
        mails.filter { it.to.equals(to.trim(), true) }
            .mapNotNull { Regex("$LINK_BASE/$kind/\\S+").find(it.body)?.value }.lastOrNull()

    // ---- HTTP ----

    private fun handle(ex: HttpExchange) {
        val endpoint = ex.requestURI.path.trim('/')
        if (ex.requestMethod == "GET" && endpoint.startsWith("photos/")) return servePhoto(ex, endpoint.split('/'))
        val reply = try {
            val parts = parseMultipart(ex.requestBody.readBytes(), ex.requestHeaders.getFirst("Content-Type"))
            val f = parts.filter { it.fileName == null }.associate { it.name to it.text }
            val files = parts.filter { it.fileName != null }.associate { it.name to it.bytes }
            val key = ex.requestHeaders.getFirst("Location")?.trim()?.removePrefix("Locale")?.trim()
            synchronized(this) { route(endpoint, f, files, key) }
        } catch (e: Exception) {
            e.printStackTrace()
            JSONObject().put("msg", "error")
        }
        val status = if (reply == null) 404 else 200
        val bytes = (reply ?: JSONObject().put("msg", "unknown endpoint")).toString().toByteArray(Charsets.UTF_8)
        println("backend: ${ex.requestMethod} /$endpoint -> ${reply?.optString("msg") ?: status}")
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** GET photos/<authKey>/<photo>.jpg: the bytes of a photo on file, the link login's reply carries. */
    private fun servePhoto(ex: HttpExchange, path: List<String>) {
        val bytes = accountByKey(path.getOrNull(1))?.photos?.get(path.getOrNull(2).orEmpty().removeSuffix(".jpg"))
        println("backend: GET /${path.joinToString("/")} -> ${if (bytes == null) 404 else 200}")
        ex.responseHeaders.add("Content-Type", "image/jpeg")
        ex.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
        ex.responseBody.use { if (bytes != null) it.write(bytes) }
    }

    private fun route(endpoint: String, f: Map<String, String>, files: Map<String, ByteArray>, key: String?): JSONObject? {
        val acc = accountByKey(key)
        return when (endpoint) {
            "register_user" -> registerUser(f)
            "ajax_login" -> login(f)
            "send_reset_link" -> sendResetLink(f)
            "reset_password" -> resetPassword(f)
            "activate_email" -> activateEmail(f)
            "check_email_verification" -> checkVerification(f)
            "resend_verification" -> resendVerification(f, acc)
            "get_training_json" -> trainingJson(acc)
            "email_attached_docs" -> emailAttachedDocs(f, acc)
            "send_support_ticket", "update_user", "create_application", "upload_contract_photos", "advance_application" ->
                if (acc == null) msg("Sorry, you are not signed in. Please sign in and try again.")
                else when (endpoint) {
                    "send_support_ticket" -> supportTicket(f, acc)
                    "update_user" -> updateUser(f, files, acc)
                    "create_application" -> createApplication(f, acc)
                    "upload_contract_photos" -> uploadContractPhotos(f, files, acc)
                    else -> advanceApplication(f, files, acc)
                }
            else -> null
        }
    }

    // ---- endpoints ----

    private fun registerUser(f: Map<String, String>): JSONObject {
        val email = f["email"].orEmpty().trim()
        val missing = listOf("firstName", "lastName").filter { f[it].isNullOrBlank() }
        if (missing.isNotEmpty()) return msg("Please fill in: " + missing.joinToString(", "))
        if (!EMAIL.matches(email)) return msg("Please enter a valid email address.")
        if (f["password"].orEmpty().length < 6) return msg("The password must have at least 6 characters.")
        if (account(email) != null || accounts.values.any { it.pendingEmail.equals(email, true) })
            return msg("Sorry, this email address has already been registered.")
        val a = Account(email, f["password"]!!, newKey())
        for (k in listOf("firstName", "lastName", "hearAboutApp", "fcmToken", "device", "branchReferringParams", "branchCampaign"))
            f[k]?.let { a.fields[k] = it }
        accounts[email.lowercase()] = a
        mailVerifyLink(a, email)
        return msg("success").put("authKey", a.authKey)
    }

    private fun login(f: Map<String, String>): JSONObject {
        val a = account(f["email"].orEmpty())
        if (a == null || a.password != f["password"]) return msg("Sorry, the email or password is incorrect.")
        f["fcmToken"]?.let { a.fields["fcmToken"] = it }
        return profile(a, "success").put("verified", a.verified)
    }

    private fun sendResetLink(f: Map<String, String>): JSONObject {
        val a = account(f["email"].orEmpty()) ?: return msg("Sorry, no account was found for that email address.")
        val k = newKey()
        resetKeys[k] = a
        mail(a.email, "Reset your password", "To choose a new password, open this link:\n\n$LINK_BASE/reset_password/$k\n")
        return msg("success")
    }

    private fun resetPassword(f: Map<String, String>): JSONObject {
        val k = f["userKey"].orEmpty()
        val a = resetKeys[k] ?: return msg("This reset link is invalid or has already been used.")
        if (f["password"].orEmpty().length < 6) return msg("The password must have at least 6 characters.")
        resetKeys.remove(k)
        a.password = f["password"]!!
        return msg("success")
    }

    private fun activateEmail(f: Map<String, String>): JSONObject {
        val v = codes[f["verificationCode"].orEmpty()] ?: return msg("This verification link is invalid.")
        val a = v.account
        val current = v.address.equals(a.email, true)
        if (current && (v.used || a.verified)) { v.used = true; return profile(a, "User Already Verified") }
        if (v.used || (!current && !v.address.equals(a.pendingEmail, true)))
            return msg("This verification link has expired. Please request a new one.")
        if (!current) { // completes an email change
            if (account(v.address) != null) return msg("Sorry, this email address has already been registered.")
            accounts.remove(a.email.lowercase())
            a.email = v.address
            a.pendingEmail = null
            accounts[a.email.lowercase()] = a
        }
        v.used = true
        a.verified = true
        return profile(a, "success")
    }

    private fun checkVerification(f: Map<String, String>): JSONObject {
        val email = f["email"].orEmpty()
        account(email)?.let { return msg("success").put("verified", it.verified) }
        if (accounts.values.any { it.pendingEmail.equals(email.trim(), true) }) return msg("success").put("verified", false)
        return msg("Sorry, no account was found for that email address.")
    }

    private fun resendVerification(f: Map<String, String>, signedIn: Account?): JSONObject {
        val email = f["email"].orEmpty().trim()
        val a = signedIn ?: account(email) ?: accounts.values.firstOrNull { it.pendingEmail.equals(email, true) }
            ?: return msg("Sorry, no account was found for that email address.")
        val pending = a.pendingEmail
        when {
            pending != null && (pending.equals(email, true) || a.verified) -> mailVerifyLink(a, pending)
            !a.verified -> mailVerifyLink(a, a.email)
            else -> return msg("User Already Verified")
        }
        return msg("success")
    }

    private fun trainingJson(a: Account?): JSONObject {
        val training = JSONObject(trainingFile.readText(Charsets.UTF_8))
        training.remove("_comment")
        val reply = msg("success").put("trainingJson", training)
        if (a != null) reply.put("email", a.email).put("superuser", a.superuser)
        return reply
    }

    private fun emailAttachedDocs(f: Map<String, String>, a: Account?): JSONObject {
        val to = f["email"].orEmpty().trim().ifEmpty { a?.email.orEmpty() }
        if (!EMAIL.matches(to)) return msg("Please add a valid email address to your account.")
        val name = f["mandrillTemplateName"].orEmpty()
        val guides = JSONObject(trainingFile.readText(Charsets.UTF_8)).optJSONArray("trainingGuides") ?: JSONArray()
        val guide = (0 until guides.length()).map { guides.getJSONObject(it) }
            .firstOrNull { name != "" && it.getJSONObject("trainingJson").optString("mandrillTemplateName") == name }
            ?: return msg("Sorry, no documents were found for this guide ($name).")
        val docs = guide.getJSONObject("trainingJson").optJSONArray("attachedDocs") ?: JSONArray()
        if (docs.length() == 0) return msg("Sorry, this guide has no documents.")
        val lines = (0 until docs.length()).map { docs.getJSONObject(it) }
            .joinToString("\n") { it.optString("docName") + ": " + it.optString("docUrl") }
        mail(to, "Documents: " + guide.optString("name"), "Here are the documents for \"${guide.optString("name")}\":\n\n$lines\n")
        return msg("success")
    }

    private fun supportTicket(f: Map<String, String>, a: Account): JSONObject {
        if (f["message"].isNullOrBlank()) return msg("Please enter a message.")
        val from = listOf(a.fields["firstName"], a.fields["lastName"]).filterNotNull().joinToString(" ")
        mail(SUPPORT, "Support: " + f["subject"].orEmpty(), "From: $from <${a.email}>\nSubject: ${f["subject"].orEmpty()}\n\n${f["message"]}\n")
        return msg("success")
    }

    private fun updateUser(f: Map<String, String>, files: Map<String, ByteArray>, a: Account): JSONObject {
        val newEmail = f["tempEmail"].orEmpty().trim()
        val change = newEmail != "" && !newEmail.equals(a.email, true)
        if (change) {
            if (!EMAIL.matches(newEmail)) return msg("Please enter a valid email address.")
            if (account(newEmail) != null) return msg("Sorry, this email address has already been registered.")
        }
        applyProfile(a, f)
        f["fcmToken"]?.let { a.fields["fcmToken"] = it }
        storePhotos(a.photos, files, listOf("driversLicense", "voidedCheck"), "account-" + a.authKey.take(8))
        if (newEmail.equals(a.email, true)) a.pendingEmail = null
        if (change && !newEmail.equals(a.pendingEmail, true)) {
            a.pendingEmail = newEmail
            mailVerifyLink(a, newEmail)
        }
        return msg("success")
    }

    private fun createApplication(f: Map<String, String>, a: Account): JSONObject {
        val appKey = f["appKey"].orEmpty()
        val app = if (appKey == "") Application(newKey(), a).also { applications[it.appKey] = it }
            else applications[appKey]?.takeIf { it.owner === a } ?: return msg("Sorry, application $appKey was not found.")
        f.filterKeys { it != "appKey" }.forEach { (k, v) -> app.fields[k] = v }
        return msg("success").put("appKey", app.appKey)
    }

    private fun uploadContractPhotos(f: Map<String, String>, files: Map<String, ByteArray>, a: Account): JSONObject {
        val app = applications[f["appKey"].orEmpty()]?.takeIf { it.owner === a }
            ?: return msg("Sorry, application ${f["appKey"].orEmpty()} was not found.")
        storePhotos(app.photos, files, files.keys.filter { it.startsWith("contract") }, "application-" + app.appKey)
        app.contractUploads++
        return msg("success")
    }

    private fun advanceApplication(f: Map<String, String>, files: Map<String, ByteArray>, a: Account): JSONObject {
        val appKey = f["appKey"].orEmpty()
        val app = applications[appKey]?.takeIf { it.owner === a }
            ?: return msg("Sorry, application \"$appKey\" was not found. Please start a new application.")
        f.forEach { (k, v) -> if (v != "" || k !in BANK) app.fields[k] = v }
        storePhotos(app.photos, files, files.keys.toList(), "application-" + app.appKey)
        val v = app.fields
        fun amount(k: String) = v[k].orEmpty().filter { it.isDigit() }.toLongOrNull() ?: 0L
        val missing = mutableListOf<String>()
        if (amount("amountRequested") <= 0) missing += "amountRequested"
        if (v["pendingOrListing"] !in listOf("Pending", "Listing")) missing += "pendingOrListing"
        if (amount("netCommission") <= 0) missing += "netCommission"
        listOf("firstName", "lastName", "email", "homeAddress", "city", "state", "zipCode")
            .filter { v[it].isNullOrBlank() }.forEach { missing += it }
        if (!a.hasBankingInfo && v["bankAcctNum"].isNullOrEmpty() && !app.photos.containsKey("voidedCheck")) missing += "bankAcctNum"
        if (v["termsCheckBox"] != "true") missing += "termsCheckBox"
        if (missing.isNotEmpty()) return msg("Your application is incomplete. Missing: " + missing.joinToString(", "))
        applyProfile(a, f.filterKeys { it != "email" })
        app.photos["voidedCheck"]?.let { a.photos["voidedCheck"] = it }
        app.photos["mlsProduction"]?.let { a.photos["mlsProduction"] = it }
        a.agreeToTerms = true
        a.agreeToResearchGroup = v["researchGroupCheckBox"] == "true"
        app.submitted = true
        return msg("success")
    }

    // ---- shared pieces ----

    private fun msg(text: String) = JSONObject().put("msg", text)

    private fun profile(a: Account, text: String): JSONObject {
        val o = msg(text).put("superuser", a.superuser).put("hasDriversLicensePic", a.hasDriversLicensePic)
            .put("hasBankingInfo", a.hasBankingInfo).put("agreeToTerms", a.agreeToTerms)
            .put("agreeToResearchGroup", a.agreeToResearchGroup)
        for (k in PROFILE + BANK) o.put(k, a.fields[k].orEmpty())
        o.put("email", a.email).put("bankAccountLastFour", a.fields["bankAcctNum"].orEmpty().takeLast(4)).put("authKey", a.authKey)
        for ((k, photo) in PHOTO_LINKS)
            o.put(k, if (a.photos.containsKey(photo)) "$url/photos/${a.authKey}/$photo.jpg" else JSONObject.NULL)
        return o
    }

    /** Profile text fields that came; bank fields only when not empty ("" = no new bank data). */
    private fun applyProfile(a: Account, f: Map<String, String>) {
        for (k in PROFILE) f[k]?.let { a.fields[k] = it }
        for (k in BANK) f[k]?.takeIf { it != "" }?.let { a.fields[k] = it }
    }

    private fun storePhotos(into: MutableMap<String, ByteArray>, files: Map<String, ByteArray>, names: List<String>, dir: String) {
        for (n in names) files[n]?.let {
            into[n] = it
            File(uploads, dir).apply { mkdirs() }.resolve("$n.jpg").writeBytes(it)
        }
    }

    private fun mailVerifyLink(a: Account, address: String) {
        val code = newKey()
        codes[code] = Verification(a, address)
        mail(address, "Verify your email address", "To verify your email address, open this link:\n\n$LINK_BASE/verify/$code\n")
    }

    private fun mail(to: String, subject: String, body: String) {
        outbox.mkdirs()
        val file = File(outbox, "%04d-%s.txt".format((outbox.list()?.size ?: 0) + 1, to.replace(Regex("[^A-Za-z0-9@._-]"), "_")))
        file.writeText("To: $to\nSubject: $subject\n\n$body", Charsets.UTF_8)
        mails += Mail(to, subject, body, file)
    }

    private fun newKey(): String = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    companion object {
        const val LINK_BASE = "https://app-backend.example"
        const val SUPPORT = "support@app-backend.example"
        val EMAIL = Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
        val PROFILE = listOf("firstName", "lastName", "homeAddress", "city", "state", "zipCode", "cellPhone", "licenseNum",
            "yearLicensed", "brokerage", "brokerName", "brokerEmail", "brokerPhone")
        val BANK = listOf("nameOnBankAcct", "bankRoutingNum", "bankAcctNum")
        val PHOTO_LINKS = listOf("mlsLink" to "mlsProduction", "dlLink" to "driversLicense", "vcLink" to "voidedCheck")

        /**
         * Parses the app's multipart body (LF-only lines, see HTTPRequest.createBodyWithBoundary); CRLF bodies
         * (curl -F) work too. The body is read as ISO-8859-1 so file bytes come back unchanged.
         */
        fun parseMultipart(body: ByteArray, contentType: String?): List<Part> {
            val boundary = contentType?.substringAfter("boundary=", "")?.substringBefore(';')?.trim('"', ' ') ?: ""
            if (boundary == "") return emptyList()
            val s = String(body, Charsets.ISO_8859_1).let { if (it.startsWith("--")) "\n$it" else it }
            val delim = "\n--$boundary"
            val parts = mutableListOf<Part>()
            var i = s.indexOf(delim)
            while (i >= 0) {
                var start = i + delim.length
                if (s.startsWith("--", start)) break
                start = s.indexOf('\n', start) + 1
                if (start == 0) break
                val lfEnd = s.indexOf("\n\n", start)
                val crEnd = s.indexOf("\r\n\r\n", start)
                val crlf = crEnd >= 0 && (lfEnd < 0 || crEnd < lfEnd)
                val headEnd = if (crlf) crEnd else lfEnd
                if (headEnd < 0) break
                val head = s.substring(start, headEnd)
                val next = s.indexOf(delim, headEnd)
                var end = if (next < 0) s.length else next
                val dataStart = headEnd + if (crlf) 4 else 2
                if (crlf && end > dataStart && s[end - 1] == '\r') end--
                val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                if (name != null) parts += Part(name, fileName, s.substring(dataStart, maxOf(dataStart, end)).toByteArray(Charsets.ISO_8859_1))
                i = next
            }
            return parts
        }
    }
}
