#!/usr/bin/env python3
"""Stand-in for the deals web service, which can't be had here.

A small working server on loopback written from the app's WS* clients: every method is an HTTP GET
of /ws/<Method>/<arg>/<arg>..., answered with one JSON object carrying the five base tags. Its data
is loaded from data.json beside it and changed in memory as the calls ask (registration, login,
updates, used promotional codes, payments). The payment page is a billing stand-in: it answers
unpaid, and only a test's own call (GET /test/pay/<payment id>) makes a payment succeed. Tests may
also set the minimum app version (GET /test/minimumVersion/<n>) and make one method answer an
error (GET /test/fail/<Method>, /test/fail/- to stop).

    python3 stubs/webservice/server.py [--port 18080] [--data stubs/webservice/data.json]
"""
import argparse
import hashlib
import json
import os
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE_SIZE_MAX = 50


class Store:
    """The service's data: what data.json holds, plus sessions and what the calls recorded."""

    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            self.data = json.load(f)
        self.tokens = {}
        self.records = {"RestorePassword": [], "SendEmails": [], "SendMailToMeldenia": []}
        self.payments = {}
        self.failing = None
        self.lock = threading.Lock()

    def customer_by_email(self, email):
        for c in self.data["customers"]:
            if c["Email"].lower() == email.lower():
                return c
        return None

    def customer_by_token(self, token):
        email = self.tokens.get(token)
        return self.customer_by_email(email) if email else None

    def new_token(self, customer):
        token = uuid.uuid4().hex
        self.tokens[token] = customer["Email"]
        return token

    def deal(self, deal_id):
        return next((d for d in self.data["deals"] if d["Id"] == deal_id), None)


def base(token=None, session=False, cache=None, cache_valid=False, error=None, **extra):
    answer = {"DependencyCacheStatus": cache, "Error": error, "IsLocalCacheValid": cache_valid,
              "Token": token, "IsSessionValid": session}
    answer.update(extra)
    return answer


def public_customer(c):
    return {"CustomerId": c["CustomerId"], "Email": c["Email"], "FirstName": c["FirstName"],
            "LastName": c["LastName"], "IsNewsLetterEnabled": c.get("IsNewsLetterEnabled", False)}


def flag(text):
    return str(text).lower() == "true"


def to_int(text, default=0):
    try:
        return int(text)
    except (TypeError, ValueError):
        return default


def blank_to_none(text):
    """UpdateCustomerAddress sends '$' for an empty field."""
    return None if text in (None, "", "$", "null") else text


class Service:
    def __init__(self, store, host):
        self.s = store
        self.host = host

    def image_url(self, name):
        return "http://%s/images/%s" % (self.host, name)

    def deal_json(self, d):
        keys = ("Id", "Title", "SubTitle", "Description", "Available", "CountOption", "Discount",
                "ExpirationDate", "Price", "ShowQuantitySold", "ShowQuantityAvailable", "Sold")
        answer = {k: d[k] for k in keys}
        answer["ImageUrl"] = self.image_url(d["Image"])
        return answer

    def session(self, token):
        """The customer of a valid token, and the base tags that say so."""
        c = self.s.customer_by_token(token)
        if c is None:
            return None, base(token="", session=False)
        return c, base(token=token, session=True)

    # ---- methods -------------------------------------------------------------------------

    def CheckAppVersion(self, version=""):
        return base(MustUpdate=to_int(version) < self.s.data["minimumVersion"])

    def CheckToken(self, token=""):
        return self.session(token)[1]

    def Register(self, first, last, email, pwd_hash, privacy_b):
        if self.s.customer_by_email(email):
            return base(IsAlreadyRegistered=True, IsLogged=False)
        c = {"CustomerId": str(uuid.uuid4()), "Email": email, "FirstName": first, "LastName": last,
             "PasswordHash": pwd_hash, "IsNewsLetterEnabled": flag(privacy_b),
             "Address": {}, "Shipping": {}, "GiftCertificates": [],
             "Orders": {"OrdersAvaiable": [], "OrdersExpired": [], "OrdersUsed": []}}
        self.s.data["customers"].append(c)
        return base(token=self.s.new_token(c), session=True, IsAlreadyRegistered=False,
                    IsLogged=True, OutputValue=public_customer(c))

    def Login(self, email, pwd_hash):
        c = self.s.customer_by_email(email)
        if c is None or c["PasswordHash"] != pwd_hash:
            return base(token="", IsLogged=False)
        return base(token=self.s.new_token(c), session=True, IsLogged=True,
                    OutputValue=public_customer(c))

    def GETCustomerInfo(self, token=""):
        c, answer = self.session(token)
        if c:
            answer["OutputValue"] = public_customer(c)
        return answer

    def GETCustomerAddress(self, token=""):
        c, answer = self.session(token)
        if c:
            a = c["Address"]
            answer["OutputValue"] = {k: a.get(k) for k in ("Address", "AddressNumber", "CityId", "DistrictId", "Phone")}
        return answer

    def GETCustomerAddressShipping(self, token=""):
        c, answer = self.session(token)
        if c:
            a = c["Shipping"]
            answer["OutputValue"] = {k: a.get(k) for k in ("FirstName", "LastName", "Address", "AddressNumber", "CityId", "DistrictId", "ZipCode")}
        return answer

    def UpdateCustomerAddress(self, token, first, last, phone, district, city, address, number):
        c, answer = self.session(token)
        if c:
            c["FirstName"], c["LastName"] = first, last
            c["Address"] = {"Phone": blank_to_none(phone), "DistrictId": blank_to_none(district),
                            "CityId": blank_to_none(city), "Address": blank_to_none(address),
                            "AddressNumber": blank_to_none(number)}
        return answer

    def UpdateCustomerShippingAddress(self, token, receiver, district, city, zip_code, address, number):
        c, answer = self.session(token)
        if c:
            c["Shipping"] = {"FirstName": receiver, "LastName": "", "DistrictId": district, "CityId": city,
                             "ZipCode": zip_code, "Address": address, "AddressNumber": number}
        return answer

    def UpdateCustomerInfoPartial(self, token, first, last):
        c, answer = self.session(token)
        if c:
            c["FirstName"], c["LastName"] = first, last
        return answer

    def UpdateCustomerInfo(self, token, first, last, old_hash, new_hash):
        c, answer = self.session(token)
        if c:
            if c["PasswordHash"] != old_hash:
                answer["WrongOldPassword"] = True
                return answer
            c["FirstName"], c["LastName"], c["PasswordHash"] = first, last, new_hash
            answer["WrongOldPassword"] = False
        return answer

    def RestorePassword(self, email=""):
        self.s.records["RestorePassword"].append(email)
        return base()

    def CheckNewsLetter(self, token=""):
        c, answer = self.session(token)
        if c:
            answer["IsNewsLetterEnabled"] = c.get("IsNewsLetterEnabled", False)
        return answer

    def UpdateNewsLetter(self, token, enabled):
        c, answer = self.session(token)
        if c:
            c["IsNewsLetterEnabled"] = flag(enabled)
        return answer

    def CheckValidCustomerAddress(self, token=""):
        c, answer = self.session(token)
        if c:
            a = c["Address"]
            answer["IsValid"] = all(a.get(k) for k in ("Address", "AddressNumber", "CityId", "DistrictId", "Phone"))
        return answer

    def GETAllSearchGroup(self):
        return base(OutputList=self.s.data["searchGroups"])

    def page(self, deals, offset, count):
        offset, count = max(0, to_int(offset)), min(PAGE_SIZE_MAX, max(0, to_int(count)))
        return base(OutputList=[self.deal_json(d) for d in deals[offset:offset + count]])

    def GETDealHome(self, group, offset, count, density=""):
        return self.page([d for d in self.s.data["deals"] if group in d["SearchGroups"]], offset, count)

    def GETDealFiltered(self, offset, count, density="", attributes=""):
        wanted = set(a for a in attributes.split(";") if a)
        return self.page([d for d in self.s.data["deals"] if wanted <= set(d["Attributes"])], offset, count)

    def GETTravelDeal_Details(self, deal_id=""):
        d = self.s.deal(deal_id)
        if d is None:
            return base(error="Offerta non trovata")
        details = {"Description": d["Details"]["Description"]}
        for i, (title, content) in enumerate(d["Details"]["Boxes"], 1):
            details["Box%02dTitle" % i], details["Box%02dContent" % i] = title, content
        return base(OutputValue=details)

    def GETDealOptionParameter(self, deal_id=""):
        d = self.s.deal(deal_id)
        if d is None:
            return base(error="Offerta non trovata")
        o = d["Options"]
        return base(DealOptionParameters=o["Parameters"], DealOptionParameterValues=o["Values"],
                    DealOptionParameterValueAssociations=o["Associations"])

    def GETPartnerInfo(self, deal_id=""):
        d = self.s.deal(deal_id)
        return base(ContractFileUrl="http://%s/documents/%s" % (self.host, d["ContractFile"]) if d and d.get("ContractFile") else "")

    def GETDealOption(self, option_id=""):
        o = self.s.data["dealOptions"].get(option_id)
        if o is None:
            return base(error="Opzione non trovata")
        return base(OutputValue={k: v for k, v in o.items() if k != "DealId"})

    def GETCustomerOrders(self, token="", density=""):
        c, answer = self.session(token)
        if c:
            for kind, orders in c["Orders"].items():
                answer[kind] = [dict(o, ImageUrl=self.image_url(o["Image"])) for o in orders]
        return answer

    def GETGiftCertificates(self, token=""):
        c, answer = self.session(token)
        if c:
            answer["OutputList"] = c["GiftCertificates"]
        return answer

    def CheckPromotionalCode(self, code, token, deal_id, price=None):
        c, answer = self.session(token)
        if c is None:
            return answer
        p = next((p for p in self.s.data["promotionalCodes"] if p["Code"].lower() == code.lower()), None)
        answer.update(IsPromotionalCodeFound=p is not None, IsPromotionalCodeUsed=False, IsPriceLimitNotReach=False)
        if p is None:
            return answer
        if p["UsedBy"] or (p.get("DealId") and p["DealId"] != deal_id):
            answer["IsPromotionalCodeUsed"] = bool(p["UsedBy"])
            answer["IsPromotionalCodeFound"] = not p.get("DealId") or p["DealId"] == deal_id
            return answer
        d = self.s.deal(deal_id)
        if price is not None and to_int(price) < p["MinPrice"] or d is not None and price is None and d["Price"] < p["MinPrice"]:
            answer["IsPriceLimitNotReach"] = True
            return answer
        p["UsedBy"] = c["Email"]
        answer["OutputValue"] = {"PromotionalCodeId": p["PromotionalCodeId"], "DiscountValue": p["DiscountValue"], "MinPrice": p["MinPrice"]}
        return answer

    def html(self, name):
        return base(OutputValue=self.s.data["pages"][name])

    def GETConditions(self):
        return self.html("Conditions")

    def GETFaq(self):
        return self.html("Faq")

    def GETPrivacy(self):
        return self.html("Privacy")

    def GETInviteFriendsHeader(self):
        return self.html("InviteFriendsHeader")

    def GETAttributes(self):
        return base(OutputList=self.s.data["attributes"])

    def location(self, key, rows, local_cache=""):
        server_pair = "%s=%s" % (key, self.s.data["cacheStatus"][key])
        local = set(p for p in local_cache.split(";") if p)
        if server_pair in local:
            return base(cache=server_pair, cache_valid=True)
        return base(cache=server_pair, cache_valid=False, OutputList=rows)

    def GETAllDistrict(self, local_cache=""):
        return self.location("District", self.s.data["districts"], local_cache)

    def GETAllCity(self, local_cache=""):
        return self.location("City", self.s.data["cities"], local_cache)

    def SendMailToMeldenia(self, token, message):
        c, answer = self.session(token)
        if c:
            self.s.records["SendMailToMeldenia"].append({"Email": c["Email"], "Message": message})
        return answer

    def SendEmails(self, token, emails):
        c, answer = self.session(token)
        if c:
            self.s.records["SendEmails"].append({"Email": c["Email"], "Emails": [e for e in emails.split(";") if e]})
        return answer


class Handler(BaseHTTPRequestHandler):
    store = None

    def log_message(self, fmt, *args):
        if os.environ.get("WS_VERBOSE"):
            BaseHTTPRequestHandler.log_message(self, fmt, *args)

    def send(self, status, body, content_type="application/json; charset=utf-8"):
        if isinstance(body, (dict, list)):
            body = json.dumps(body, ensure_ascii=False)
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        parts = url.path.split("/")[1:]
        with self.store.lock:
            if parts[:1] == ["ws"] and len(parts) > 1:
                return self.method(parts[1], [unquote(p).replace("%2F", "/") for p in parts[2:]])
            if parts[:1] == ["images"] and len(parts) == 2 and "/" not in parts[1]:
                path = os.path.join(HERE, "images", os.path.basename(parts[1]))
                if os.path.isfile(path):
                    with open(path, "rb") as f:
                        return self.send(200, f.read(), "image/png")
            if parts[:2] == ["contents", "apppayment.aspx"]:
                return self.payment_page(parts[2:], parse_qs(url.query))
            if parts[:2] == ["test", "minimumVersion"] and len(parts) == 3:
                self.store.data["minimumVersion"] = to_int(parts[2])
                return self.send(200, {"minimumVersion": self.store.data["minimumVersion"]})
            if parts[:2] == ["test", "fail"] and len(parts) == 3:
                self.store.failing = None if parts[2] == "-" else parts[2]
                return self.send(200, {"Failing": self.store.failing})
            if parts[:2] == ["test", "pay"] and len(parts) == 3:
                return self.send(200, {"Paid": self.pay(parts[2])})
            if parts[:1] == ["documents"] and len(parts) == 2 and parts[1] in self.store.data["documents"]:
                return self.send(200, self.store.data["documents"][parts[1]], "text/html; charset=utf-8")
            if parts == ["records"]:
                return self.send(200, dict(self.store.records, Payments=self.store.payments))
        self.send(404, {"Error": "not found"})

    def method(self, name, args):
        service = Service(self.store, self.headers.get("Host", "127.0.0.1"))
        if name == self.store.failing:
            return self.send(200, base(error="Errore simulato del servizio"))
        target = getattr(service, name, None)
        if target is None or name.startswith("_") or not name[0].isupper():
            return self.send(200, base(error="Metodo sconosciuto: " + name))
        try:
            answer = target(*args)
        except TypeError as e:
            answer = base(error="Parametri non validi per %s: %s" % (name, e))
        self.send(200, answer)

    # ---- billing stand-in ---------------------------------------------------------------

    def payment_page(self, args, query):
        """apppayment.aspx/<token>/<dealId>/<optionId>/<methodId>/<quantity>/<total>[/<gift>/<promo>]:
        records the payment request as unpaid and answers the page with its state."""
        args = [unquote(a) for a in args]
        if len(args) < 6:
            return self.send(200, "<html><body><p>Richiesta di pagamento non valida.</p></body></html>", "text/html; charset=utf-8")
        payment_id = uuid.uuid4().hex[:12]
        self.store.payments[payment_id] = {"Token": args[0], "DealId": args[1], "DealOptionId": args[2],
                                           "PaymentMethod": args[3], "Quantity": to_int(args[4]),
                                           "Total": args[5], "Paid": False}
        page = ("<html><body><h1>Pagamento</h1><p id=\"payment\">%s</p>"
                "<p>Offerta %s, opzione %s, quantit&agrave; %s, totale &euro; %s</p>"
                "<p id=\"state\">Pagamento non eseguito</p></body></html>") % (payment_id, args[1], args[2], args[4], args[5])
        self.send(200, page, "text/html; charset=utf-8")

    def pay(self, payment_id):
        p = self.store.payments.get(payment_id)
        if p is None or p["Paid"]:
            return False
        c = self.store.customer_by_token(p["Token"])
        d = self.store.deal(p["DealId"])
        if c is None or d is None:
            return False
        p["Paid"] = True
        order_id = str(uuid.uuid4())
        for i in range(max(1, p["Quantity"])):
            c["Orders"]["OrdersAvaiable"].append({"OrderId": order_id, "Title": d["Title"], "SubTitle": d["SubTitle"],
                                                  "CouponCode": hashlib.sha1(("%s-%d" % (order_id, i)).encode()).hexdigest()[:10].upper(),
                                                  "Image": d["Image"], "OrderDate": "202612120000"})
        return True


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=18080)
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"))
    args = parser.parse_args()
    Handler.store = Store(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("stand-in web service on http://127.0.0.1:%d/ws/" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
