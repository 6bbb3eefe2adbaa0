/*
 * Keeps a process-wide table of contract UI page templates keyed by name. A static initializer
 * seeds an empty "default" entry and a "token-template" HTML page, parseTemplate adds or replaces
 * entries from JSON, and getTemplate and getTemplateNames read the table. The token page's script
 * talks to a host object injected into the page. On load it requests balanceOf for the wallet's
 * own address and then polls the last result every 2000 ms into the balance box. Each form button
 * passes its field values, with "0.00" as the second argument, to executeFunction. All members are
 * static, so every caller shares one table and sees any change parseTemplate makes.
 */
package com.talravia.core.wallet.families.ethereum;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contract Suits
 * 
 * HTML templates for contract UIs, looked up by name.
 */
public class EthContractSuits {

    /**
     * Package-visible and mutable, so code in this package can also change it directly. In the
     * token page, each action button hides #actions and shows one form, and back() hides all four
     * forms and shows #actions again. showSend writes the raw "transfer" results into the send
     * form's history with textContent, so they appear as plain text. getHistory runs once at load,
     * parses each entry's nested "tx" JSON for its timestamp, and appends an escaped row for
     * "Approval" or "Transfer" log topics only. Those rows go to the first "history" element in
     * document order, the one inside #actions.
     */
    static HashMap<String, String> suitTemplates = new HashMap<>();

    static {

        // default: no template
        suitTemplates.put("default", "");

        // standard token
        suitTemplates.put("token-template", "<!DOCTYPE html>\n" +
            "<style>\n" +
            "\n" +
            "body{\n" +
            "    background:aliceblue;\n" +
            "}\n" +
            "\n" +
            ".centered{\n" +
            "text-align: center;\n" +
            "}\n" +
            "\n" +
            "#balance {\n" +
            "margin-top:20px;\n" +
            "margin-bottom:20px;\n" +
            "font-size:2.4em;\n" +
            "text-align: center;\n" +
            "}\n" +
            "\n" +
            ".main-button{\n" +
            "width:50%;\n" +
            "margin:5px;\n" +
            "font-size:1.2em;\n" +
            "height:5vh;\n" +
            "}\n" +
            "\n" +
            ".invisible {\n" +
            "display:none;\n" +
            "}\n" +
            "\n" +
            "legend{\n" +
            "    margin-top:20px;\n" +
            "    margin-bottom:20px;\n" +
            "}\n" +
            "\n" +
            "form{\n" +
            "    font-size: 1.2em;\n" +
            "}\n" +
            "\n" +
            "form input{\n" +
            "    width:100%;\n" +
            "    height:40px;\n" +
            "}\n" +
            "\n" +
            "form input[type=\"button\"] {\n" +
            "    margin-top: 20px;\n" +
            "}\n" +
            ".back-button{\n" +
            "    margin-top: 20px;\n" +
            "    margin-bottom: 20px;\n" +
            "}\n" +
            "\n" +
            ".loading:after {\n" +
            "  content: '.';\n" +
            "  animation: dots 1s steps(5, end) infinite;\n" +
            "}\n" +
            "\n" +
            "@keyframes dots {\n" +
            "  0%, 20% {\n" +
            "    color: rgba(0,0,0,0);\n" +
            "    text-shadow:\n" +
            "      .25em 0 0 rgba(0,0,0,0),\n" +
            "      .5em 0 0 rgba(0,0,0,0);}\n" +
            "  40% {\n" +
            "    color: white;\n" +
            "    text-shadow:\n" +
            "      .25em 0 0 rgba(0,0,0,0),\n" +
            "      .5em 0 0 rgba(0,0,0,0);}\n" +
            "  60% {\n" +
            "    text-shadow:\n" +
            "      .25em 0 0 white,\n" +
            "      .5em 0 0 rgba(0,0,0,0);}\n" +
            "  80%, 100% {\n" +
            "    text-shadow:\n" +
            "      .25em 0 0 white,\n" +
            "      .5em 0 0 white;}}\n" +
            "\n" +
            "\n" +
            "/* RESPONSIVE ARROWS */\n" +
            "[class^=arr-]{\n" +
            "  border:       solid currentColor;\n" +
            "  border-width: 0 .2em .2em 0;\n" +
            "  display:      inline-block;\n" +
            "  padding:      .20em;\n" +
            "}\n" +
            ".arr-right {transform:rotate(-45deg);  -webkit-transform:rotate(-45deg);}\n" +
            ".arr-left  {transform:rotate(135deg);  -webkit-transform:rotate(135deg);}\n" +
            ".arr-up    {transform:rotate(-135deg); -webkit-transform:rotate(-135deg);}\n" +
            ".arr-down  {transform:rotate(45deg);   -webkit-transform:rotate(45deg);}\n" +
            "\n" +
            ".tx {\n" +
            "    padding: 15px;\n" +
            "    text-align: left;\n" +
            "    background: white;\n" +
            "    margin: 10px;\n" +
            "    box-shadow: 0px 0px 5px lightgray;\n" +
            "    font-size: 1.2em;\n" +
            "    color: gray;\n" +
            "}\n" +
            "\n" +
            ".smooth{\n" +
            "    font-size:1.2em;\n" +
            "    color:gray;\n" +
            "}\n" +
            "\n" +
            ".time-ago {\n" +
            "    text-align:right;\n" +
            "}\n" +
            "\n" +
            "</style>\n" +
            "\n" +
            "<body>\n" +
            "<div id=\"home\" class=\"centered\">\n" +
            "<div class=\"balance-header\">\n" +
            "<div id=\"balance\">\n" +
            "<span class=\"loading\"></span><span class=\"loading\"></span>\n" +
            "\n" +
            "\n" +
            "</div>\n" +
            "</div>\n" +
            "</div>\n" +
            "\n" +
            "<div id=\"actions\" class=\"centered\">\n" +
            "<input type='button' onClick='showSend()' class='main-button' value='Send'/>\n" +
            "<input type='button' onClick='showSendFrom()' class='main-button' value='Send From'/>\n" +
            "<input type='button' onClick='showApprove()' class='main-button' value='Approve'/>\n" +
            "<input type='button' onClick='showAllowance()' class='main-button' value='Allowance'/>\n" +
            "\n" +
            "\n" +
            "<div class=\"history\">\n" +
            "<legend class=\"smooth\">Transaction logs</legend>\n" +
            "</div>\n" +
            "\n" +
            "</div>\n" +
            "\n" +
            "<div id=\"send\" class=\"invisible\">\n" +
            "<input type='button' onClick='back()' class='back-button' value='Back'/>\n" +
            "<form>\n" +
            "<legend>Send <b>value</b> amount of tokens <b>to</b> address</legend>\n" +
            "To: <input type=\"text\" class=\"to\" name=\"to\"><br>\n" +
            "Value: <input type=\"text\" class=\"amount\" name=\"amount\"><br>\n" +
            "<input type=\"button\" onClick='sendTo()' value=\"Send\">\n" +
            "<div class=\"history\"></div>\n" +
            "\n" +
            "\n" +
            "</form>\n" +
            "</div>\n" +
            "\n" +
            "<div id=\"send-from\" class=\"invisible\">\n" +
            "<input type='button' onClick='back()' class='back-button' value='Back'/>\n" +
            "<form>\n" +
            "<legend>Send <b>value</b> amount of tokens <b>from</b> address <b>to</b> address</legend>\n" +
            "From: <input type=\"text\" class=\"from\" name=\"from\"><br>\n" +
            "To: <input type=\"text\" class=\"to\" name=\"to\"><br>\n" +
            "Value: <input type=\"text\" class=\"amount\" name=\"amount\"><br>\n" +
            "<input type=\"button\" onClick='sendFromTo()' value=\"Send\">\n" +
            "</form>\n" +
            "</div>\n" +
            "\n" +
            "\n" +
            "<div id=\"approve\" class=\"invisible\">\n" +
            "<input type='button' onClick='back()' class='back-button' value='Back'/>\n" +
            "\n" +
            "<form>\n" +
            "<legend>Allow <b>spender</b> to withdraw from your account, multiple times, up to the <b>value</b> amount. If this function is called again it overwrites the current allowance with <b>value</b>.</legend>\n" +
            "Spender: <input type=\"text\" class=\"spender\" name=\"spender\"><br>\n" +
            "Amount: <input type=\"text\" class=\"amount\" name=\"amount\"><br>\n" +
            "<input type=\"button\" onClick='approve()' value=\"Approve\">\n" +
            "</form>\n" +
            "</div>\n" +
            "\n" +
            "<div id=\"allowance\" class=\"invisible\">\n" +
            "<input type='button' onClick='back()' class='back-button' value='Back'/>\n" +
            "\n" +
            "<form>\n" +
            "<legend>Returns the amount which <b>spender</b> is still allowed to withdraw from <b>owner</b></legend>\n" +
            "Owner: <input type=\"text\" class=\"owner\" name=\"owner\"><br>\n" +
            "Spender: <input type=\"text\" class=\"spender\" name=\"spender\"><br>\n" +
            "<input type=\"button\" onClick='allowance()' value=\"Allowance\">\n" +
            "</form>\n" +
            "</div>\n" +
            "\n" +
            "</body>\n" +
            "\n" +
            "<script type=\"text/javascript\">\n" +
            "\n" +
            "coinomi.executeFunction(\"balanceOf\", \"0.00\", [coinomi.getMyAddress()]);\n" +
            "\n" +
            "function getBalance() {\n" +
            "result = JSON.parse(coinomi.getLastResult(\"balanceOf\"));\n" +
            "document.getElementById(\"balance\").textContent = result.outputs.balance;\n" +
            "}\n" +
            "\n" +
            "function showSend() {\n" +
            "document.getElementById(\"send\").style.display = \"block\";\n" +
            "document.getElementById(\"actions\").style.display = \"none\";\n" +
            "history = JSON.stringify(JSON.parse(coinomi.getResults(\"transfer\")),null, 2);\n" +
            "\n" +
            "document.getElementById(\"send\").getElementsByClassName(\"history\")[0].textContent = coinomi.getResults(\"transfer\");\n" +
            "}\n" +
            "\n" +
            "function showApprove() {\n" +
            "document.getElementById(\"approve\").style.display = \"block\";\n" +
            "document.getElementById(\"actions\").style.display = \"none\";\n" +
            "}\n" +
            "\n" +
            "function showSendFrom() {\n" +
            "document.getElementById(\"send-from\").style.display = \"block\";\n" +
            "document.getElementById(\"actions\").style.display = \"none\";\n" +
            "}\n" +
            "\n" +
            "function showAllowance() {\n" +
            "document.getElementById(\"allowance\").style.display = \"block\";\n" +
            "document.getElementById(\"actions\").style.display = \"none\";\n" +
            "}\n" +
            "\n" +
            "function back() {\n" +
            "document.getElementById(\"send\").style.display = \"none\";\n" +
            "document.getElementById(\"approve\").style.display = \"none\";\n" +
            "document.getElementById(\"allowance\").style.display = \"none\";\n" +
            "document.getElementById(\"send-from\").style.display = \"none\";\n" +
            "document.getElementById(\"actions\").style.display = \"block\";\n" +
            "}\n" +
            "\n" +
            "function sendTo() {\n" +
            "    to = document.getElementById(\"send\").getElementsByClassName(\"to\")[0].value;\n" +
            "    amount = document.getElementById(\"send\").getElementsByClassName(\"amount\")[0].value;\n" +
            "    coinomi.executeFunction(\"transfer\", \"0.00\", [to, amount]);\n" +
            "}\n" +
            "\n" +
            "function sendFromTo(){\n" +
            "    to = document.getElementById(\"send-from\").getElementsByClassName(\"to\")[0].value;\n" +
            "    from = document.getElementById(\"send-from\").getElementsByClassName(\"from\")[0].value;\n" +
            "    amount = document.getElementById(\"send-from\").getElementsByClassName(\"amount\")[0].value;\n" +
            "    coinomi.executeFunction(\"transferFrom\", \"0.00\", [from, to, amount]);   \n" +
            "}\n" +
            "\n" +
            "function approve(){\n" +
            "    spender = document.getElementById(\"approve\").getElementsByClassName(\"spender\")[0].value;\n" +
            "    amount = document.getElementById(\"approve\").getElementsByClassName(\"amount\")[0].value;\n" +
            "    coinomi.executeFunction(\"approve\", \"0.00\", [spender, amount]);   \n" +
            "}\n" +
            "\n" +
            "function allowance(){\n" +
            "    owner = document.getElementById(\"allowance\").getElementsByClassName(\"owner\")[0].value;\n" +
            "    spender = document.getElementById(\"allowance\").getElementsByClassName(\"spender\")[0].value;\n" +
            "    coinomi.executeFunction(\"allowance\", \"0.00\", [owner, spender]);   \n" +
            "}\n" +
            "\n" +
            "var myVar = setInterval(function(){ getBalance() }, 2000);\n" +
            "\n" +
            "\n" +
            "approveTemplate = \"<div class='tx'><div class='approved-tx'>Approved {value} tokens to {spender}</div><div class='time-ago'>{timestamp}</div></div>\";\n" +
            "\n" +
            "sendTemplate = \"<div class='tx'><div class='send-tx'>Sent {value} tokens to {to}</div><div class='time-ago'>{timestamp}</div></div>\";\n" +
            "sendFromTemplate = \"<div class='tx'><div class='send-from-tx'>Sent {value} tokens from {from} to {to}</div><div class='time-ago'>{timestamp}</div></div>\";\n" +
            "\n" +
            "function escapeHtml(s) {\n" +
            "    return String(s).replace(/&/g, \"&amp;\").replace(/</g, \"&lt;\").replace(/>/g, \"&gt;\").replace(/\"/g, \"&quot;\").replace(/'/g, \"&#39;\");\n" +
            "}\n" +
            "\n" +
            "\n" +
            "function getHistory() {\n" +
            "    txs = coinomi.getTransactions();\n" +
            "    txsJSON = JSON.parse(txs);\n" +
            "\n" +
            "    for (var i=0; i<txsJSON.length; i++) {\n" +
            "        txJSON = txsJSON[i];\n" +
            "        tx = JSON.parse(txJSON[\"tx\"]);\n" +
            "        if (txJSON[\"logs\"][\"topic\"] == \"Approval\") {\n" +
            "            spender = coinomi.formatAddress(txJSON[\"logs\"][\"logs\"][\"_spender\"]);\n" +
            "            document.getElementsByClassName(\"history\")[0].innerHTML += approveTemplate.replace(\"{spender}\", escapeHtml(spender)).replace(\"{value}\", escapeHtml(txJSON[\"logs\"][\"logs\"][\"_value\"])).replace(\"{timestamp}\", escapeHtml(coinomi.formatTime(tx[\"timestamp\"])));\n" +
            "        } else if (txJSON[\"logs\"][\"topic\"] == \"Transfer\") {\n" +
            "            to = coinomi.formatAddress(txJSON[\"logs\"][\"logs\"][\"_to\"]);\n" +
            "            document.getElementsByClassName(\"history\")[0].innerHTML += sendTemplate.replace(\"{to}\", escapeHtml(to)).replace(\"{value}\", escapeHtml(txJSON[\"logs\"][\"logs\"][\"_value\"])).replace(\"{timestamp}\", escapeHtml(coinomi.formatTime(tx[\"timestamp\"])));\n" +
            "        }\n" +
            "    }\n" +
            "}\n" +
            "\n" +
            "getHistory();\n" +
            "\n" +
            "</script>\n" +
            "");
    }

    /**
     * Returns the stored page for name, or "" when the name is absent. Because "default" also maps
     * to "", a caller gets the same empty result for the default entry and for an unknown name.
     * For example, getTemplate("token-template") returns the built-in page until parseTemplate
     * replaces it, while getTemplate("missing") and getTemplate("default") both give "".
     */
    public static String getTemplate(String name) {
        // Testing containsKey rather than relying on get means an unknown name yields "" instead
        // of null, so callers need no null check.
        if (suitTemplates.containsKey(name))
            return suitTemplates.get(name);
        else
            return "";
    }

    /**
     * Returns HashMap's live key view, not a copy. Names that parseTemplate adds later show up in
     * it, and removing a name from the set removes that template from the table. Adding a new name
     * while a caller iterates the set is a structural change, and the HashMap iterator fails fast
     * on it with ConcurrentModificationException.
     */
    public static Set<String> getTemplateNames() {
        return suitTemplates.keySet();
    }

    /**
     * Adds or replaces one template from a JSON object with string fields "name" and "template".
     * For example, {"name":"my-suit","template":"<p>x</p>"} makes getTemplate("my-suit") return
     * "<p>x</p>" and adds "my-suit" to getTemplateNames. The entry lives only in the static table
     * for as long as the class stays loaded.
     */
    public static void parseTemplate(JSONObject json) throws JSONException {
        // org.json's getString throws JSONException when the key is missing, and the exception
        // propagates to the caller.
        String name = json.getString("name");
        // Both fields are read before the put, so an object lacking "template" throws here and
        // leaves the table unchanged.
        String template = json.getString("template");

        // An existing name is overwritten without any check, so a JSON object named
        // "token-template" or "default" replaces the built-in entry for every later caller.
        suitTemplates.put(name, template);
    }
}
