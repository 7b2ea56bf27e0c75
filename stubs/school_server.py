#!/usr/bin/env python3
"""Stand-in for the school's server, which can't be had here: answers the blog screen's POST
routes from schools.json. Usage: school_server.py [port]"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

SCHOOLS = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'schools.json')))


def answer(route, *args):
    """The status and the JSON answer, or the error text, for a request path's parts."""
    if route == 'blog_post' and len(args) == 1:
        posts = [p for school in SCHOOLS.values() for p in school['posts'] if p['id'] == args[0]]
        return (200, posts[0]) if posts else (404, 'No such post')
    school = SCHOOLS.get(args[0]) if args else None
    if school is None:
        return 404, 'No such school'
    if route == 'blog_categories' and len(args) == 1:
        return 200, school['categories']
    if route == 'blog' and len(args) == 1:
        return 200, school['posts']
    if route == 'blog_category' and len(args) == 2:
        if not any(c['id'] == args[1] for c in school['categories']):
            return 404, 'No such category'
        return 200, [p for p in school['posts'] if p['category'] == args[1]]
    return 404, 'No such route'


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        self.rfile.read(int(self.headers.get('Content-Length') or 0))
        status, body = answer(*self.path.strip('/').split('/'))
        data = (json.dumps(body) if status == 200 else body).encode()
        self.send_response(status)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    HTTPServer(('localhost', int(sys.argv[1]) if len(sys.argv) > 1 else 8302), Handler).serve_forever()
