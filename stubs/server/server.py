#!/usr/bin/env python3
"""Stand-in for the app's servers: the theme and song services and the files their rows point at.

Serves every *.example host that the app posts to, on 127.0.0.1 port 80 (http) and 443 (https,
with the certificate that up.sh makes). The data comes from themes.json and songs.json beside
this file; download counts live in memory for as long as the server runs.
"""
import json
import os
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, "files")
LOCK = threading.Lock()
THEMES = sorted(json.load(open(os.path.join(HERE, "themes.json"))), key=lambda t: t["id"])
SONGS = json.load(open(os.path.join(HERE, "songs.json"))) if os.path.exists(os.path.join(HERE, "songs.json")) else []


def themes(form):
    return {"success": 1, "data": THEMES}


def popular_themes(form):
    return {"success": 1, "data": [t for t in THEMES if t["popular"] == 1]}


def themes_down_count(form):
    cat_id = int(form.get("cat_id", "0"))
    rows = sorted((t for t in THEMES if t["cat_id"] == cat_id), key=lambda t: t["theme_id"])
    return {"success": 1, "data": [{"cat_id": t["cat_id"], "down_count": t["down_count"]} for t in rows]}


def update_theme_down_count(form):
    theme_id = int(form.get("theme_id", "0"))
    for t in THEMES:
        if t["theme_id"] == theme_id:
            t["down_count"] += 1
            return {"success": 1, "theme_id": theme_id, "down_count": t["down_count"]}
    return {"success": 0, "message": "no theme %d" % theme_id}


def songs(form):
    cat_id = int(form.get("cat_id", "0"))
    fields = ("song_id", "song_name", "song_url", "song_thumb", "cat_id")
    return {"success": 1, "data": [{f: s[f] for f in fields} for s in SONGS if s["cat_id"] == cat_id]}


ENDPOINTS = {
    "get_beats_video_themes.php": themes,
    "get_popular_themes.php": popular_themes,
    "get_themes_down_count.php": themes_down_count,
    "update_theme_down_count.php": update_theme_down_count,
    "get_beats_video_songs.php": songs,
}


class Handler(BaseHTTPRequestHandler):
    # HTTP/1.1 answers "Expect: 100-continue" at once, as the app's HTTP client asks for it
    protocol_version = "HTTP/1.1"

    def send(self, code, body, kind):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode()).items()}
        endpoint = ENDPOINTS.get(os.path.basename(urlparse(self.path).path))
        if endpoint is None:
            return self.send(404, b'{"success":0}', "application/json")
        with LOCK:
            answer = endpoint(form)
        self.send(200, json.dumps(answer).encode(), "application/json")

    def do_GET(self):
        path = urlparse(self.path).path
        name = os.path.basename(path)
        file = os.path.join(FILES, name)
        if not path.startswith("/files/") or not os.path.isfile(file):
            return self.send(404, b"not found", "text/plain")
        with open(file, "rb") as f:
            self.send(200, f.read(), "application/octet-stream")

    def log_message(self, format, *args):
        sys.stderr.write("%s %s\n" % (self.headers.get("Host"), format % args))


def serve(port, context=None):
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    if context:
        server.socket = context.wrap_socket(server.socket, server_side=True)
    threading.Thread(target=server.serve_forever, daemon=True).start()


if __name__ == "__main__":
    certs = sys.argv[1]
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(certs, "cert.pem"), os.path.join(certs, "key.pem"))
    serve(80)
    serve(443, context)
    threading.Event().wait()
