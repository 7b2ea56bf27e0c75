"""Stand-in for the school's server: answers the blog screen's POST routes from schools.json."""
import json
import os
from http.server import BaseHTTPRequestHandler, HTTPServer

SCHOOLS = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'schools.json')))


def answer(route, *args):
    if route == 'blog_post':
        posts = [p for school in SCHOOLS.values() for p in school['posts'] if p['id'] == args[0]]
        return (200, posts[0]) if posts else (404, 'No such post')
    school = SCHOOLS.get(args[0])
    if school is None:
        return 404, 'No such school'
    if route == 'blog_categories':
        return 200, school['categories']
    if route == 'blog':
        return 200, school['posts']
    if route == 'blog_category':
        if not any(c['id'] == args[1] for c in school['categories']):
            return 404, 'No such category'
        return 200, [p for p in school['posts'] if p['category'] == args[1]]
    return 404, 'No such route'


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        status, body = answer(*self.path.strip('/').split('/'))
        data = (json.dumps(body) if status == 200 else body).encode()
        self.send_response(status)
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    HTTPServer(('localhost', 8302), Handler).serve_forever()
