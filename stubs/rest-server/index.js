// Stand-in for the outside REST services the app calls: Yotpo, Stamped and TrustSpot reviews,
// Nosto related products, FourSixty (shoppable Instagram), InstantSearch+ search and filters,
// Algolia index queries, Simplistic wish list and the consistent cart. Written from the app's
// Retrofit interfaces and models; it is none of those services. Answers are computed from the
// Shopify stand-in's shop (stubs/data/shop.json), the seed reviews (stubs/data/reviews.json) and
// what is posted here (reviews, wish lists, carts: kept in memory while it runs).
//
// Paths: with BuildConfig.LOCAL_SERVICES set, RetrofitHelper sends https://<host>/<path> to
// <LOCAL_SERVICES><host>/<path>, so each service answers under the host name the app writes.
// The Algolia client only speaks https to the host it is given, so this port answers TLS too
// (first byte 0x16), with a self-signed certificate for 127.0.0.1 made at the first start into
// target/rest-stub/; target/rest-stub/truststore (the JDK's CAs plus that certificate, password
// changeit) is what the test JVM is given as javax.net.ssl.trustStore.
// Also serves solid-colour placeholder images under /images/<name>.png.
//
// Run: node stubs/rest-server/index.js [port]   (default 8089, listens on 127.0.0.1)
'use strict';
const fs = require('fs');
const path = require('path');
const http = require('http');
const https = require('https');
const net = require('net');
const zlib = require('zlib');
const crypto = require('crypto');
const { execFileSync } = require('child_process');

const ROOT = path.resolve(__dirname, '../..');
const PORT = Number(process.argv[2] || 8089);
const readJson = (name) => JSON.parse(fs.readFileSync(path.join(ROOT, 'stubs/data', name), 'utf8'));

// ---- shop data ----------------------------------------------------------------------------
const shop = readJson('shop.json');
const rawId = (gid) => String(gid).split('/').pop();
const products = shop.products;
const productById = new Map(products.map((p) => [rawId(p.id), p]));
const productOfVariant = new Map();
products.forEach((p) => p.variants.forEach((v) => productOfVariant.set(rawId(v.id), rawId(p.id))));
const collectionIds = (c) => c.products.map(String);
const minPrice = (p) => p.variants.map((v) => Number(v.price)).reduce((a, b) => Math.min(a, b));
const inventory = (p) => p.variants.reduce((sum, v) => sum + (v.quantity || 0), 0);
const byNewest = (list) => [...list].sort((a, b) => String(b.createdAt).localeCompare(String(a.createdAt)));

// ---- what is posted -----------------------------------------------------------------------
const reviews = {}; // raw product id -> [{title, user, email, content, score}]
readJson('reviews.json').forEach((r) => (reviews[r.productId] = reviews[r.productId] || []).push(r));
const wishLists = {}; // customer id -> [{handle, product_id, variant_id}], oldest first
const carts = {}; // email -> [cart item as the app stores it]

// ---- text search (InstantSearch+ and Algolia) ---------------------------------------------
const words = (text) => String(text || '').toLowerCase().normalize('NFD').replace(/[\u0300-\u036f]/g, '')
  .split(/[^a-z0-9]+/).filter(Boolean);

// Every query word must start a word of the product; title hits count more. 0 = no match.
function searchScore(p, query) {
  const title = words(p.title);
  const other = words([p.productType, p.vendor, p.tags.join(' '),
    p.options.map((o) => o.values.join(' ')).join(' '), p.descriptionHtml.replace(/<[^>]*>/g, ' ')].join(' '));
  let score = 1;
  for (const w of words(query)) {
    if (title.some((t) => t.startsWith(w))) score += 2;
    else if (other.some((t) => t.startsWith(w))) score += 1;
    else return 0;
  }
  return score;
}

function search(list, query) {
  return list.map((p) => [p, searchScore(p, query)]).filter((e) => e[1] > 0)
    .sort((a, b) => b[1] - a[1]).map((e) => e[0]);
}

// ---- reviews ------------------------------------------------------------------------------
// A reviewer is a verified buyer when a customer with that email ordered the product.
function verifiedBuyer(review, productId) {
  return shop.customers.some((c) => c.email === review.email && (c.orders || []).some((o) =>
    o.lineItems.some((li) => productOfVariant.get(rawId(li.variantId)) === productId)));
}

function reviewSummary(productId) {
  const list = reviews[productId] || [];
  const average = list.length ? Math.round(list.reduce((s, r) => s + r.score, 0) / list.length * 10) / 10 : 0;
  return { list: [...list].reverse(), total: list.length, average };
}

// ---- related products: bought together in the shop's orders, then sharing collections -----
function related(productId, max) {
  const score = new Map();
  const add = (id, points) => id !== productId && productById.has(id) && score.set(id, (score.get(id) || 0) + points);
  shop.customers.forEach((c) => (c.orders || []).forEach((o) => {
    const ids = o.lineItems.map((li) => productOfVariant.get(rawId(li.variantId)));
    if (ids.includes(productId)) ids.forEach((id) => add(id, 100));
  }));
  shop.collections.forEach((c) => {
    const ids = collectionIds(c);
    if (ids.includes(productId) && ids.length < products.length) ids.forEach((id) => add(id, 1));
  });
  return [...score].sort((a, b) => b[1] - a[1]).slice(0, max).map((e) => e[0]);
}

// ---- InstantSearch+ facets ----------------------------------------------------------------
const PRICE_STEP = 25;
function facetValues(p, title) {
  if (title === 'Product Type') return [p.productType];
  if (title === 'Vendor') return [p.vendor];
  if (title === 'Price') {
    const low = Math.floor(minPrice(p) / PRICE_STEP) * PRICE_STEP;
    return [`$${low} - $${low + PRICE_STEP}`];
  }
  const option = p.options.find((o) => o.name === title);
  return option ? option.values : [];
}

function facetTitles(list) {
  const titles = [];
  list.forEach((p) => p.options.forEach((o) => titles.includes(o.name) || titles.push(o.name)));
  return titles.concat(['Product Type', 'Vendor', 'Price']);
}

// narrow = [[title, value], ...]: values of one title are alternatives, titles must all match.
function applyNarrow(list, narrow) {
  const wanted = {};
  narrow.forEach(([title, value]) => (wanted[title] = wanted[title] || []).push(value));
  return list.filter((p) => Object.keys(wanted).every((title) =>
    facetValues(p, title).some((v) => wanted[title].includes(v))));
}

function facets(list) {
  return facetTitles(list).map((title) => {
    const counts = new Map();
    list.forEach((p) => facetValues(p, title).forEach((v) => counts.set(v, (counts.get(v) || 0) + 1)));
    return [title, [...counts]];
  }).filter((facet) => facet[1].length > 0);
}

// ---- Algolia: one record per product, filters in Algolia's filter syntax ------------------
function algoliaRecord(p) {
  const options = {};
  p.options.forEach((o) => (options[o.name.toLowerCase()] = o.values));
  return {
    objectID: rawId(p.id), id: Number(rawId(p.id)), title: p.title, handle: p.handle,
    product_type: p.productType, vendor: p.vendor, tags: p.tags, options,
    collections: shop.collections.filter((c) => collectionIds(c).includes(rawId(p.id))).map((c) => c.handle),
    price: minPrice(p), inventory_quantity: inventory(p), published_at: p.createdAt,
    image: p.images[0] || null,
  };
}

function attribute(record, name) {
  const value = name.split('.').reduce((v, key) => (v == null ? undefined : v[key]), record);
  return value == null ? [] : [].concat(value);
}

// filters := or; or := and (OR and)*; and := not (AND not)*; not := NOT not | ( or ) | attr:value | attr op number
function parseFilters(text) {
  const tokens = [];
  const re = /\s*("(?:[^"\\]|\\.)*"|\(|\)|:|<=|>=|!=|<|>|=|[^\s():<>=!"]+)/y;
  let m;
  let end = 0;
  while ((re.lastIndex = end, m = re.exec(text))) { tokens.push(m[1]); end = re.lastIndex; }
  if (text.slice(end).trim()) throw new Refusal(400, `cannot read filters near "${text.slice(end)}"`);
  let i = 0;
  const next = () => { if (i >= tokens.length) throw new Refusal(400, 'filters end too soon'); return tokens[i++]; };
  const unquote = (t) => (t.startsWith('"') ? JSON.parse(t) : t);
  const or = () => { let left = and(); while (tokens[i] === 'OR') { i++; const a = left, b = and(); left = (r) => a(r) || b(r); } return left; };
  const and = () => { let left = not(); while (tokens[i] === 'AND') { i++; const a = left, b = not(); left = (r) => a(r) && b(r); } return left; };
  const not = () => {
    const t = next();
    if (t === 'NOT') { const inner = not(); return (r) => !inner(r); }
    if (t === '(') { const inner = or(); if (next() !== ')') throw new Refusal(400, 'missing )'); return inner; }
    const name = unquote(t);
    const op = next();
    const operand = unquote(next());
    if (op === ':') return (r) => attribute(r, name).some((v) => String(v).toLowerCase() === operand.toLowerCase());
    const n = Number(operand);
    if (Number.isNaN(n)) throw new Refusal(400, `${name} ${op} needs a number`);
    const compare = { '<': (a) => a < n, '<=': (a) => a <= n, '>': (a) => a > n, '>=': (a) => a >= n, '=': (a) => a === n, '!=': (a) => a !== n }[op];
    if (!compare) throw new Refusal(400, `unknown operator ${op}`);
    return (r) => attribute(r, name).some((v) => compare(Number(v)));
  };
  if (!tokens.length) return () => true;
  const test = or();
  if (i < tokens.length) throw new Refusal(400, `unexpected "${tokens[i]}" in filters`);
  return test;
}

function algoliaQuery(index, params) {
  const hitsPerPage = Number(params.hitsPerPage ?? 20);
  const page = Number(params.page ?? 0);
  const test = parseFilters(String(params.filters || ''));
  let list = params.query ? search(products, params.query) : products;
  if (/published_at_desc/.test(index)) list = byNewest(list);
  const hits = list.map(algoliaRecord).filter(test);
  let facetNames = params.facets || [];
  if (typeof facetNames === 'string') facetNames = facetNames.startsWith('[') ? JSON.parse(facetNames) : facetNames.split(',');
  const answer = {
    hits: hits.slice(page * hitsPerPage, (page + 1) * hitsPerPage),
    nbHits: hits.length, page, nbPages: Math.ceil(hits.length / hitsPerPage), hitsPerPage,
    query: params.query || '', params: new URLSearchParams(params).toString(), processingTimeMS: 1,
  };
  if (facetNames.length) {
    answer.facets = {};
    facetNames.forEach((name) => {
      const counts = (answer.facets[name] = {});
      hits.forEach((r) => attribute(r, name).forEach((v) => (counts[v] = (counts[v] || 0) + 1)));
    });
  }
  return answer;
}

// ---- FourSixty: one post per product image, newest products first, tagged with the product
// and the product most bought with it. Tag positions are pixels of the 600x600 placeholder.
const IMAGE_SIZE = 600;
function fourSixtyProduct(p) {
  return { remote_id: rawId(p.id), image_url: p.images[0] || null, name: p.title, price: minPrice(p).toFixed(2) };
}
function timeline() {
  return byNewest(products).flatMap((p) => p.images.map((image) => ({
    main_image_url: image,
    links: [{ x: IMAGE_SIZE / 2, y: IMAGE_SIZE / 2, product: fourSixtyProduct(p) }]
      .concat(related(rawId(p.id), 1).map((id) => ({ x: IMAGE_SIZE / 4, y: IMAGE_SIZE * 3 / 4, product: fourSixtyProduct(productById.get(id)) }))),
  })));
}

// ---- placeholder images: one solid colour each, from the colour word in the name ---------
const COLOURS = {
  white: [236, 236, 228], black: [34, 34, 34], blue: [45, 95, 180], beige: [222, 200, 160], green: [60, 140, 80],
  grey: [140, 140, 140], red: [200, 50, 50], yellow: [240, 200, 40], brown: [125, 80, 45],
};
const CRC = Array.from({ length: 256 }, (_, n) => { let c = n; for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1; return c >>> 0; });
const crc32 = (buf) => { let c = 0xffffffff; for (const b of buf) c = CRC[(c ^ b) & 0xff] ^ (c >>> 8); return (c ^ 0xffffffff) >>> 0; };
function png(name) {
  const word = name.split('-').pop();
  const hash = crypto.createHash('md5').update(name).digest();
  const rgb = COLOURS[word] || [60 + hash[0] % 140, 60 + hash[1] % 140, 60 + hash[2] % 140];
  const row = Buffer.alloc(1 + IMAGE_SIZE * 3);
  for (let x = 0; x < IMAGE_SIZE; x++) row.set(rgb, 1 + x * 3);
  const chunk = (type, data) => {
    const out = Buffer.alloc(12 + data.length);
    out.writeUInt32BE(data.length, 0);
    out.write(type, 4, 'latin1');
    data.copy(out, 8);
    out.writeUInt32BE(crc32(out.subarray(4, 8 + data.length)), 8 + data.length);
    return out;
  };
  const header = Buffer.alloc(13);
  header.writeUInt32BE(IMAGE_SIZE, 0);
  header.writeUInt32BE(IMAGE_SIZE, 4);
  header.set([8, 2, 0, 0, 0], 8); // 8 bits, RGB
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', header),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(IMAGE_SIZE).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}

// ---- routes: [method, path pattern, handler(match, query, body) -> answer | [status, answer]]
class Refusal extends Error { constructor(status, message) { super(message); this.status = status; } }
const need = (value, name) => { if (value === undefined || value === null || value === '') throw new Refusal(400, `${name} is required`); return String(value); };
const productOr404 = (id) => { const p = productById.get(String(id)); if (!p) throw new Refusal(404, `no product ${id}`); return p; };
const wishListAnswer = (customerId) => ({ wishlist: { items: wishLists[customerId] || [] } });

const routes = [
  // Yotpo: reviews of a product; the app key is a path segment.
  ['GET', /^\/api\.yotpo\.com\/v1\/widget\/([^/]+)\/products\/([^/]+)\/reviews\.json$/, (m) => {
    const id = rawId(productOr404(decodeURIComponent(m[2])).id);
    const s = reviewSummary(id);
    return { response: { bottomline: { total_review: s.total, average_score: s.average },
      reviews: s.list.map((r) => ({ title: r.title, user: { display_name: r.user }, content: r.content, verified_buyer: verifiedBuyer(r, id), score: r.score })) } };
  }],
  // Stamped: reviews of one or more products (comma separated ids).
  ['GET', /^\/stamped\.io\/api\/widget\/reviews$/, (m, q) => {
    need(q.get('apiKey'), 'apiKey');
    need(q.get('storeUrl'), 'storeUrl');
    const ids = need(q.get('productIds'), 'productIds').split(',').map((id) => rawId(productOr404(id.trim()).id));
    const list = ids.flatMap((id) => reviewSummary(id).list);
    const rating = list.length ? Math.round(list.reduce((s, r) => s + r.score, 0) / list.length * 10) / 10 : 0;
    return { total: list.length, rating, data: list.map((r) => ({ reviewTitle: r.title, author: r.user, reviewMessage: r.content, reviewRating: r.score })) };
  }],
  // TrustSpot: reviews of a product by sku; a failure is told in "error".
  ['GET', /^\/trustspot\.io\/api\/pub\/product_review$/, (m, q) => {
    const empty = { average_rating: 0, review_count: 0, product_reviews: [] };
    if (!q.get('mid')) return { error: 'Missing merchant id (mid)', ...empty };
    const product = productById.get(q.get('sku') || '');
    if (!product) return { error: `Unknown sku ${q.get('sku')}`, ...empty };
    const s = reviewSummary(rawId(product.id));
    return { error: '', average_rating: s.average, review_count: s.total,
      product_reviews: s.list.map((r) => ({ rating: r.score, customer_name: r.user, comments: r.content })) };
  }],
  // TrustSpot: post a review (form fields); it shows in the next list of every review service.
  ['POST', /^\/trustspot\.io\/api\/pub\/submit_widget_pr$/, (m, q, body) => {
    const missing = ['key', 'pid', 'ts_sv', 'ts_t', 'ts_n', 'ts_e'].find((f) => !body[f]);
    if (missing) return { error: `Missing field ${missing}` };
    const product = productById.get(String(body.pid));
    if (!product) return { error: `Unknown product ${body.pid}` };
    const score = Number(body.ts_sv);
    if (!(score >= 1 && score <= 5)) return { error: 'Rating must be between 1 and 5' };
    if (!/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(body.ts_e)) return { error: 'Invalid email' };
    const id = rawId(product.id);
    (reviews[id] = reviews[id] || []).push({ productId: id, title: '', user: body.ts_n, email: body.ts_e, content: body.ts_t, score });
    return { error: null };
  }],
  // Nosto GraphQL: recos.related(productIds, params{minProducts maxProducts}).primary{productId}.
  ['POST', /^\/api\.nosto\.com\/v1\/graphql$/, (m, q, body) => {
    const query = need(body.query, 'query');
    const ids = /productIds:\s*\[([^\]]*)\]/.exec(query);
    if (!/\brecos\b/.test(query) || !/\brelated\b/.test(query) || !ids) return [400, { errors: [{ message: 'Only recos { related(productIds: [...]) { primary { productId } } } is served here' }] }];
    const max = Number((/maxProducts:\s*(\d+)/.exec(query) || [])[1] || 10);
    const min = Number((/minProducts:\s*(\d+)/.exec(query) || [])[1] || 0);
    const found = [...new Set(JSON.parse(`[${ids[1]}]`).flatMap((id) => related(String(id), max)))].slice(0, max);
    return { data: { recos: { related: { primary: (found.length >= min ? found : []).map((productId) => ({ productId })) } } } };
  }],
  // FourSixty: the shop's timeline, paged from page 1.
  ['GET', /^\/foursixty\.com\/api\/v2\/([^/]+)\/timeline$/, (m, q) => {
    const page = Math.max(1, Number(q.get('page') || 1));
    const size = Math.max(1, Number(q.get('page_size') || 20));
    const posts = timeline();
    return { count: posts.length, page, results: posts.slice((page - 1) * size, page * size) };
  }],
  // InstantSearch+: full-text product search, best match first, paged from page_num 1; an empty query finds nothing.
  ['GET', /^\/control\.instantsearchplus\.com\/full_text_search$/, (m, q) => {
    need(q.get('UUID'), 'UUID');
    const found = words(q.get('q')).length ? search(products, q.get('q')) : [];
    const page = Math.max(1, Number(q.get('page_num') || 1));
    const size = Math.max(1, Number(q.get('products_per_page') || 20));
    return { total_results: found.length, items: found.slice((page - 1) * size, page * size).map((p) => ({ id: rawId(p.id) })) };
  }],
  // InstantSearch+: cache key of the current catalogue (changes when the shop data changes).
  ['GET', /^\/api\.instantsearchplus\.com\/load$/, (m, q) => {
    need(q.get('UUID'), 'UUID');
    return { cdn_cache_key: crypto.createHash('md5').update(JSON.stringify(products)).digest().readUInt32BE(0) % 1000000000 };
  }],
  // InstantSearch+: a collection's facets (facets_required > 0) or its products narrowed by filters.
  ['GET', /^\/premium-fnova-dot-acp-magento\.appspot\.com\/categories_navigation$/, (m, q) => {
    need(q.get('UUID'), 'UUID');
    const url = /^\/collections\/(.+)$/.exec(q.get('category_url') || '');
    const collection = shop.collections.find((c) => (q.get('category_id') ? rawId(c.id) === q.get('category_id') : url && c.handle === url[1]));
    let list = collection ? collectionIds(collection).map((id) => productById.get(id)).filter(Boolean)
      : (q.get('category_id') || url ? [] : products);
    let narrow = [];
    try { narrow = q.get('narrow') ? JSON.parse(q.get('narrow')) : []; } catch (e) { narrow = null; }
    if (!Array.isArray(narrow) || !narrow.every((pair) => Array.isArray(pair) && pair.length === 2)) throw new Refusal(400, 'narrow is not a JSON list of [category, value] pairs');
    list = applyNarrow(list, narrow);
    const page = Math.max(1, Number(q.get('page_num') || 1));
    const size = Math.max(1, Number(q.get('products_per_page') || 18));
    const answer = { total_results: list.length, items: list.slice((page - 1) * size, page * size).map((p) => ({ id: rawId(p.id) })) };
    if (Number(q.get('facets_required') || 0) > 0) answer.facets = facets(list);
    return answer;
  }],
  // Algolia index query, from the Algolia client over TLS (/1/indexes/<index>[/query], params in
  // "params") or through Retrofit under its host (facets/filters/hitsPerPage/page in the body).
  ['GET', /^(?:\/[^/]+)?\/1\/indexes\/([^/]+)$/, (m, q) => algoliaQuery(decodeURIComponent(m[1]), Object.fromEntries(q))],
  ['POST', /^(?:\/[^/]+)?\/1\/indexes\/([^/]+)\/query$/, (m, q, body) => {
    const params = { ...body, ...Object.fromEntries(new URLSearchParams(body.params || '')) };
    delete params.params;
    return algoliaQuery(decodeURIComponent(m[1]), params);
  }],
  // Simplistic wish list: add a variant, remove a variant, get the list of a customer.
  ['POST', /^\/tools\.simplistic\.com\/apps_wishlist_api\/add\/$/, (m, q, body) => {
    const customerId = need(body.customer_id, 'customer_id');
    const product = productOr404(need(body.product_id, 'product_id'));
    const variantId = need(body.variant_id, 'variant_id');
    if (productOfVariant.get(variantId) !== rawId(product.id)) throw new Refusal(404, `no variant ${variantId} in product ${body.product_id}`);
    const items = (wishLists[customerId] = wishLists[customerId] || []);
    if (!items.some((item) => item.variant_id === variantId)) items.push({ handle: body.handle || product.handle, product_id: rawId(product.id), variant_id: variantId });
    return wishListAnswer(customerId);
  }],
  ['POST', /^\/tools\.simplistic\.com\/apps_wishlist_api\/remove\/$/, (m, q, body) => {
    const customerId = need(body.customer_id, 'customer_id');
    const variantId = need(body.variant_id, 'variant_id');
    wishLists[customerId] = (wishLists[customerId] || []).filter((item) => item.variant_id !== variantId);
    return wishListAnswer(customerId);
  }],
  ['POST', /^\/tools\.simplistic\.com\/apps_wishlist_api\/get\/$/, (m, q) => wishListAnswer(need(q.get('customer_id'), 'customer_id'))],
  // Consistent cart: the cart stored for an email, and storing it.
  ['GET', /^\/cart-service\.example\/shop\.example\/get_cart$/, (m, q) => {
    const email = need(q.get('email'), 'email').toLowerCase();
    return { email, items: carts[email] || [] };
  }],
  ['POST', /^\/cart-service\.example\/shop\.example\/set_cart$/, (m, q, body) => {
    const email = need(body.email, 'email').toLowerCase();
    if (!Array.isArray(body.items)) throw new Refusal(400, 'items must be a list');
    carts[email] = body.items.filter((item) => item && item.product_id && item.variant_id && item.count > 0);
    return { email, items: carts[email] };
  }],
  // Placeholder images that shop.json points at.
  ['GET', /^\/images\/([a-z0-9_-]+)\.png$/, (m) => ({ png: png(m[1]) })],
];

function readBody(req, raw) {
  if (!raw.length) return {};
  const type = String(req.headers['content-type'] || '');
  if (type.includes('application/x-www-form-urlencoded')) return Object.fromEntries(new URLSearchParams(raw.toString('utf8')));
  try { return JSON.parse(raw.toString('utf8')); } catch (e) { throw new Refusal(400, 'body is not JSON'); }
}

function handle(req, res) {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    const url = new URL(req.url, 'http://stand-in');
    let status = 200;
    let answer;
    try {
      const methodRoutes = routes.filter((r) => url.pathname.match(r[1]));
      const route = methodRoutes.find((r) => r[0] === req.method);
      if (!route) throw new Refusal(methodRoutes.length ? 405 : 404, `no ${req.method} ${url.pathname} here`);
      answer = route[2](url.pathname.match(route[1]), url.searchParams, readBody(req, Buffer.concat(chunks)));
      if (Array.isArray(answer)) [status, answer] = answer;
    } catch (e) {
      status = e.status || 500;
      answer = { error: e.message };
    }
    console.log(`${req.method} ${req.url} -> ${status}`);
    if (answer && answer.png) {
      res.writeHead(status, { 'Content-Type': 'image/png', 'Content-Length': answer.png.length });
      res.end(answer.png);
      return;
    }
    const text = JSON.stringify(answer);
    res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) });
    res.end(text);
  });
}

// ---- TLS material for the Algolia client: made once, kept in target/rest-stub/ -----------
function tlsOptions() {
  const dir = path.join(ROOT, 'target/rest-stub');
  const keyStore = path.join(dir, 'tls.p12');
  const trustStore = path.join(dir, 'truststore');
  const password = 'changeit';
  if (!fs.existsSync(keyStore) || !fs.existsSync(trustStore)) {
    fs.mkdirSync(dir, { recursive: true });
    [keyStore, trustStore, `${trustStore}.tmp`].forEach((f) => fs.rmSync(f, { force: true }));
    const keytool = (...args) => execFileSync('keytool', args, { stdio: 'pipe' });
    keytool('-genkeypair', '-alias', 'rest-stub', '-keyalg', 'RSA', '-keysize', '2048', '-validity', '3650',
      '-dname', 'CN=127.0.0.1', '-ext', 'san=ip:127.0.0.1,dns:localhost', '-storetype', 'PKCS12',
      '-keystore', keyStore, '-storepass', password, '-keypass', password);
    keytool('-exportcert', '-rfc', '-alias', 'rest-stub', '-keystore', keyStore, '-storepass', password, '-file', path.join(dir, 'tls.crt'));
    // The JDK's own CAs stay trusted beside the stand-in's certificate.
    const javaHome = path.dirname(path.dirname(fs.realpathSync(execFileSync('sh', ['-c', 'command -v keytool']).toString().trim())));
    fs.copyFileSync(fs.realpathSync(path.join(javaHome, 'lib/security/cacerts')), `${trustStore}.tmp`);
    fs.chmodSync(`${trustStore}.tmp`, 0o644);
    keytool('-importcert', '-noprompt', '-alias', 'rest-stub', '-file', path.join(dir, 'tls.crt'), '-keystore', `${trustStore}.tmp`, '-storepass', password);
    fs.renameSync(`${trustStore}.tmp`, trustStore);
  }
  return { pfx: fs.readFileSync(keyStore), passphrase: password };
}

// One port for both: a TLS handshake starts with byte 0x16, plain HTTP with a method name.
const plain = http.createServer(handle);
const secure = https.createServer(tlsOptions(), handle);
net.createServer((socket) => {
  socket.once('data', (first) => {
    socket.pause();
    socket.unshift(first);
    (first[0] === 0x16 ? secure : plain).emit('connection', socket);
    process.nextTick(() => socket.resume());
  });
  socket.on('error', () => socket.destroy());
}).listen(PORT, '127.0.0.1', () => console.log(`REST stand-in on http(s)://127.0.0.1:${PORT}/`));
