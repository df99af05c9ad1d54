#!/usr/bin/env python3
"""Stand-in for the Hermes log-sharing service, for local runs and tests.

POST /authenticate {"username", "password"} gives {"token"} for the configured user, 401 otherwise.
POST /pushlogs with "Authorization: Bearer <token>" and {"email", "id", "idCliente", "arquivos": {name: base64}}
saves each file as <dir>/<idCliente>/<name>; an unknown token gives 401.
"""
import argparse
import base64
import json
import os
import uuid
from http.server import HTTPServer, BaseHTTPRequestHandler

parser = argparse.ArgumentParser()
parser.add_argument("--port", type=int, default=8089)
parser.add_argument("--user", default="agent")
parser.add_argument("--password", default="agent-secret")
parser.add_argument("--dir", default="/tmp/hermes-stub")
args = parser.parse_args()
tokens = set()


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        if self.path == "/authenticate" and body.get("username") == args.user and body.get("password") == args.password:
            token = uuid.uuid4().hex
            tokens.add(token)
            return self.answer(200, {"token": token})
        if self.path == "/pushlogs" and self.headers.get("Authorization", "")[len("Bearer "):] in tokens:
            folder = os.path.join(args.dir, os.path.basename(str(body.get("idCliente"))))
            os.makedirs(folder, exist_ok=True)
            for name, content in body.get("arquivos", {}).items():
                with open(os.path.join(folder, os.path.basename(name)), "wb") as saved:
                    saved.write(base64.b64decode(content))
            print("pushlogs", body.get("email"), body.get("id"), body.get("idCliente"), sorted(body.get("arquivos", {})), flush=True)
            return self.answer(200, {"status": "ok"})
        self.answer(401, {"error": "unauthorized"})

    def answer(self, status, payload):
        data = json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


print("hermes stand-in on 127.0.0.1:%d, files in %s" % (args.port, args.dir), flush=True)
HTTPServer(("127.0.0.1", args.port), Handler).serve_forever()
