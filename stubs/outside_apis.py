#!/usr/bin/env python3
"""Stand-in for the two outside HTTP APIs the service reads, for runs on this machine:
the SalesForce REST query endpoint (accounts, from sf_accounts.json) and the ZingHR leave API
(leave transactions, from zinghr_leaves.json). The data files are read on every request, so
editing them changes the next answer. Python 3 standard library only.

  python3 stubs/outside_apis.py            # listens on localhost:8090 (STUB_PORT to change)
"""
import json
import os
import re
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE_SIZE = int(os.environ.get("STUB_PAGE_SIZE", "2"))


def load(name):
    with open(os.path.join(HERE, name)) as data_file:
        return json.load(data_file)


def instant(text):
    """An ISO date-time; one without an offset is taken as UTC."""
    value = datetime.fromisoformat(text.replace("Z", "+00:00"))
    return value if value.tzinfo else value.replace(tzinfo=timezone.utc)


def accounts_page(version, since, offset):
    """One page of the accounts changed at or after since, with the link to the next page."""
    accounts = [a for a in load("sf_accounts.json")
                if not since or instant(a["LastModifiedDate"]) >= instant(since)]
    page = [{key: a.get(key) for key in ("Id", "Name", "IsDeleted", "Parent")}
            for a in accounts[offset:offset + PAGE_SIZE]]
    done = offset + PAGE_SIZE >= len(accounts)
    return {"totalSize": len(accounts), "done": done, "records": page,
            "nextRecordsUrl": None if done else f"/services/data/{version}/query/{offset + PAGE_SIZE}_{since}"}


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        url = urlparse(self.path)
        params = parse_qs(url.query)
        if not self.headers.get("Authorization"):
            return self.answer(401, [{"errorCode": "INVALID_SESSION_ID"}])
        first = re.fullmatch(r"/services/data/([^/]+)/query", url.path)
        following = re.fullmatch(r"/services/data/([^/]+)/query/(\d+)_(.*)", url.path)
        if first:
            soql = params.get("q", [""])[0]
            since = re.search(r"LastModifiedDate >= (\S+)", soql)
            return self.answer(200, accounts_page(first.group(1), since.group(1) if since else "", 0))
        if following:
            return self.answer(200, accounts_page(following.group(1), following.group(3), int(following.group(2))))
        if url.path == "/zinghr/leave-transactions":
            since = params.get("modifiedSince", [""])[0]
            leaves = [leave for leave in load("zinghr_leaves.json")
                      if not since or instant(leave["lastModified"]) >= instant(since)]
            return self.answer(200, {"transactions": leaves})
        self.answer(404, {"error": "no such path"})

    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    ThreadingHTTPServer(("localhost", int(os.environ.get("STUB_PORT", "8090"))), Handler).serve_forever()
