#!/usr/bin/env node
/*
 * Tormevan backend stand-in, for local runs and tests. It is NOT the real service: it keeps its
 * state in memory (seeded from stubs/data.json at start), serves the HTTP API the app's Retrofit
 * interface (TormevanApi.kt) expects under /api/, and serves generated placeholder media files
 * (WAV sound, which the app's player plays) under /files/. Nothing is persisted, nothing is
 * billed, and no plan can be bought: a plan is only activated by a redeem code or a subscription
 * created through the test-control routes.
 *
 * Usage: node stubs/server.js [--port N] [--test-control]
 *   --port N          port on 127.0.0.1 (default 8080; 0 picks a free one)
 *   --test-control    also serve the test-only routes under /__test/ (see the end of the routes)
 * Node.js 20, built-in modules only.
 */
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const { URL } = require('url');

// ---- options ----
const args = process.argv.slice(2);
const portArg = args.includes('--port') ? args[args.indexOf('--port') + 1] : '8080';
const PORT = Number(portArg);
const TEST_CONTROL = args.includes('--test-control');
if (!/^\d+$/.test(portArg || '') || PORT > 65535 || args.some(a => a.startsWith('--') && a !== '--port' && a !== '--test-control')) {
  console.error('usage: node stubs/server.js [--port N] [--test-control]');
  process.exit(2);
}

// ---- helpers ----
class HttpError extends Error { constructor(status, message) { super(message); this.status = status; } }
const fail = (status, message) => { throw new HttpError(status, message); };
let lastTick = 0; // strictly increasing clock: a change is always later than any serverTime given before it
const tick = () => (lastTick = Math.max(Date.now(), lastTick + 1));
const pad = n => String(n).padStart(2, '0');
/** "yyyy-MM-dd HH:mm:ss" in the server's local time, the format the app parses. */
const fmtLocal = ms => { const d = new Date(ms); return `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`; };
const iso = ms => new Date(ms).toISOString().replace('.000Z', 'Z');
/** Lower case without accents, for case- and accent-insensitive matching. */
const norm = s => String(s || '').normalize('NFD').replace(/[\u0300-\u036f]/g, '').toLowerCase().trim();
const nextId = ids => Math.max(0, ...ids) + 1;
const PAGE_SIZE = 20;
const pageOf = (list, page) => ({
  items: list.slice((page - 1) * PAGE_SIZE, page * PAGE_SIZE), page,
  totalPages: Math.max(1, Math.ceil(list.length / PAGE_SIZE))
});
/** An optional integer query parameter; a present but non-numeric value is a 400. */
function intParam(q, name, def, min = -Infinity) {
  const v = q.get(name);
  if (v === null || v === '') return def;
  if (!/^-?\d+$/.test(v) || Number(v) < min) fail(400, `Parâmetro inválido: ${name}`);
  return Number(v);
}

// ---- state, seeded from data.json ----
const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const startedAt = tick();
const plans = seed.plans;
const channels = seed.channels;
const tmdbTitles = seed.tmdb;
const media = new Map(); // id -> title record (extra fields: genres, national, popularity, tmdbId, videoId, seasons, modified)
for (const m of seed.media) {
  m.modified = startedAt;
  for (const s of m.seasons || []) for (const e of s.episodes) e.modified = startedAt;
  media.set(m.id, m);
}
const notifications = seed.notifications.map(({ minutesAgo, ...n }) => ({ ...n, createdMs: startedAt - minutesAgo * 60000 }));
const deletions = []; // {kind: 'movie' | 'serie' | 'episode', id, at}, for sync
const accounts = new Map(); // e-mail -> account
const tokens = new Map(); // token -> e-mail
const codes = new Map(); // CODE -> {planSlug, days, usedBy}

// Indexes rebuilt from `media` after every change.
const seasons = new Map(); // season id -> {season, number, media}
const episodes = new Map(); // episode id -> {ep, season, number, media}
const videos = new Map(); // video id -> {media, ep?, season?, number?}
function reindex() {
  seasons.clear(); episodes.clear(); videos.clear();
  for (const m of media.values()) {
    if (m.videoId) videos.set(m.videoId, { media: m });
    (m.seasons || []).forEach((season, i) => {
      seasons.set(season.id, { season, number: i + 1, media: m });
      for (const ep of season.episodes) {
        const ref = { ep, season, number: i + 1, media: m };
        episodes.set(ep.id, ref);
        if (ep.videoId) videos.set(ep.videoId, ref);
      }
    });
  }
}
reindex();

// ---- views of the records, shaped like Models.kt ----
const toMedia = m => ({
  id: m.id, title: m.title, type: m.type, release_date: m.release_date ?? null, vote_average: m.vote_average ?? null,
  image: m.image ?? null, cover: m.cover ?? null, overview: m.overview ?? null, runtime: m.runtime ?? null, upcoming: m.upcoming ? 1 : 0
});
const toEpisode = ({ ep, media: m }) => ({
  id: ep.id, title: ep.title ?? null, titleNumber: ep.number, overview: ep.overview ?? null,
  runtime: ep.runtime ? `${ep.runtime} min` : null, image: ep.image ?? m.cover ?? null
});
const planBySlug = slug => plans.find(p => p.slug === slug);
const NO_SUBSCRIPTION = { planSlug: '', planName: '', status: 'none', amountPaid: 0, expiresAt: '' };
function subscriptionOf(a) {
  const s = a.subscription;
  if (!s) return NO_SUBSCRIPTION;
  return { planSlug: s.planSlug, planName: planBySlug(s.planSlug).name, status: s.expires > Date.now() ? 'active' : 'expired', amountPaid: s.amountPaid, expiresAt: fmtLocal(s.expires) };
}
const profileOf = a => ({ username: a.username, fullName: a.name, email: a.email, avatar: null });
const notificationOf = (n, a) => ({
  id: n.id, title: n.title ?? null, message: n.message || '', image: n.image ?? null, created: fmtLocal(n.createdMs),
  type: n.type || 'movie', status: a.readIds.has(n.id) ? 'lido' : 'não lido', actionId: n.actionId ?? null
});

// ---- catalog queries ----
const year = m => parseInt(String(m.release_date || '').slice(0, 4), 10) || null;
const byId = (a, b) => a.id - b.id;
const SORTS = {
  newest: (a, b) => String(b.release_date || '').localeCompare(String(a.release_date || '')) || byId(a, b),
  oldest: (a, b) => String(a.release_date || '').localeCompare(String(b.release_date || '')) || byId(a, b),
  popular: (a, b) => (b.popularity || 0) - (a.popularity || 0) || byId(a, b),
  top_imdb: (a, b) => (b.vote_average || 0) - (a.vote_average || 0) || byId(a, b)
};
// The app's genre chips include a few names that are not catalog genres.
const GENRE_ALIASES = { 'sci-fi': 'ficcao cientifica', fantasy: 'fantasia' };
function hasGenre(m, genre) {
  const g = norm(genre);
  if (g === 'nacionais') return !!m.national;
  return (m.genres || []).some(x => norm(x) === (GENRE_ALIASES[g] || g));
}
const all = () => [...media.values()];
const sorted = (list, sort) => [...list].sort(SORTS[sort]);

function listing(type) {
  return ({ q }) => {
    const page = intParam(q, 'page', 1, 1), from = intParam(q, 'year_from'), to = intParam(q, 'year_to');
    const genre = q.get('genre'), sort = q.get('sort') || 'newest';
    if (!Object.hasOwn(SORTS, sort)) fail(400, 'Parâmetro inválido: sort');
    const list = all().filter(m => m.type === type && (!genre || hasGenre(m, genre)) &&
      (from === undefined || (year(m) ?? -Infinity) >= from) && (to === undefined || (year(m) ?? Infinity) <= to));
    return pageOf(sorted(list, sort).map(toMedia), page);
  };
}

function home() {
  const top = (list, n = 12) => sorted(list, 'popular').slice(0, n).map(toMedia);
  const genre = g => top(all().filter(m => hasGenre(m, g)));
  return {
    slider: top(all().filter(m => !m.upcoming && m.cover), 5),
    trending: top(all(), 10),
    movies: sorted(all().filter(m => m.type === 'movie'), 'newest').slice(0, 12).map(toMedia),
    series: sorted(all().filter(m => m.type === 'serie'), 'newest').slice(0, 12).map(toMedia),
    action: genre('Ação'), romance: genre('Romance'), scifi: genre('Ficção científica'),
    family: genre('Família'), comedy: genre('Comédia'), thriller: genre('Thriller')
  };
}

const getMedia = id => media.get(Number(id)) || fail(404, 'Título não encontrado');

// ---- live TV: 1-hour programmes on UTC hour boundaries, the first one being the current one ----
const HOUR = 3600000;
function epgOf(ch, count = 6) {
  const h0 = Math.floor(Date.now() / HOUR);
  return Array.from({ length: count }, (_, i) => ({
    startTime: iso((h0 + i) * HOUR), endTime: iso((h0 + i + 1) * HOUR), title: ch.shows[(h0 + i + ch.id) % ch.shows.length]
  }));
}

// ---- accounts ----
const hashPassword = (password, salt) => crypto.scryptSync(password, salt, 32);
function currentUser(req) {
  const token = String(req.headers.authorization || '').replace(/^Bearer\s+/i, '').trim();
  const email = token && tokens.get(token);
  return (email && accounts.get(email)) || fail(401, 'Sessão inválida ou expirada');
}
function openSession(a) {
  const token = crypto.randomBytes(24).toString('hex');
  tokens.set(token, a.email);
  return { token, user: profileOf(a), subscription: subscriptionOf(a) };
}
function activatePlan(a, planSlug, days, amountPaid) {
  a.subscription = { planSlug, amountPaid, expires: Date.now() + days * 86400000 };
  return subscriptionOf(a);
}
const str = (body, name) => (typeof body[name] === 'string' ? body[name].trim() : '');

// ---- progress ----
const FINISHED_MARGIN = 30; // seconds; like the player, which restarts a video when resuming would land in its last 30 s
function continueWatching(a) {
  const items = [];
  for (const [videoId, p] of a.progress) {
    const v = videos.get(videoId);
    if (!v) continue; // the title or episode was removed
    const m = v.media, ep = v.ep, durationSeconds = ((ep ? ep.runtime : m.runtime) || 0) * 60;
    if (p.positionSeconds <= 0 || (durationSeconds > 0 && p.positionSeconds >= durationSeconds - FINISHED_MARGIN)) continue;
    items.push({ at: p.at, item: {
      postId: m.id, seriePostId: ep ? m.id : null, type: m.type, title: m.title,
      image: (ep && ep.image) ?? m.cover ?? m.image ?? null, updatedAt: fmtLocal(p.at), lastVideoId: videoId,
      contentId: ep ? ep.id : m.id, seasonId: ep ? v.season.id : null, seasonNumber: ep ? v.number : null,
      episodeNumber: ep ? ep.number : null, episodeTitle: ep ? ep.title ?? null : null,
      positionSeconds: p.positionSeconds, durationSeconds
    } });
  }
  return items.sort((x, y) => y.at - x.at).map(x => x.item);
}

// ---- /files/: a deterministic generated WAV (RIFF header, then A-law samples, mono at 8 kHz) ----
// ExoPlayer picks the WAV extractor by sniffing, whatever the URL's name says.
const FILE_SIZE = 512 * 1024;
const SAMPLE_RATE = 8000;
const fileCache = new Map();
function fileBytes(name) {
  if (fileCache.has(name)) return fileCache.get(name);
  const buf = Buffer.alloc(FILE_SIZE);
  buf.write('RIFF', 0, 'latin1'); buf.writeUInt32LE(FILE_SIZE - 8, 4); buf.write('WAVEfmt ', 8, 'latin1');
  buf.writeUInt32LE(16, 16); buf.writeUInt16LE(6, 20); buf.writeUInt16LE(1, 22); // format 6 (A-law), 1 channel
  buf.writeUInt32LE(SAMPLE_RATE, 24); buf.writeUInt32LE(SAMPLE_RATE, 28); buf.writeUInt16LE(1, 32); buf.writeUInt16LE(8, 34);
  buf.write('data', 36, 'latin1'); buf.writeUInt32LE(FILE_SIZE - 44, 40);
  for (let off = 44, i = 0; off < FILE_SIZE; off += 32, i++) crypto.createHash('sha256').update(`${name}:${i}`).digest().copy(buf, off);
  // Quiet noise: each hashed sample keeps its sign and the lowest A-law segment (A-law bytes are stored XOR 0x55).
  for (let off = 44; off < FILE_SIZE; off++) buf[off] = (buf[off] & 0x83) ^ 0x55;
  if (fileCache.size >= 8) fileCache.delete(fileCache.keys().next().value);
  fileCache.set(name, buf);
  return buf;
}
function serveFile(req, res, name) {
  const m = /^(video|live)-(\d+)\.mp4$/.exec(name);
  const known = m && (m[1] === 'video' ? videos.has(Number(m[2])) : channels.some(c => c.id === Number(m[2])));
  if (!known) fail(404, 'Arquivo não encontrado');
  if (req.method !== 'GET' && req.method !== 'HEAD') fail(405, 'Método não permitido');
  const data = fileBytes(name), size = data.length;
  let start = 0, end = size - 1, status = 200;
  // One "bytes=a-b", "bytes=a-" or "bytes=-n" range gives a 206; any other Range header is ignored (full 200).
  const r = /^bytes=(\d*)-(\d*)$/.exec(String(req.headers.range || '').trim());
  if (r && (r[1] || r[2]) && !(r[1] && r[2] && Number(r[2]) < Number(r[1]))) {
    if (r[1]) { start = Number(r[1]); end = r[2] ? Math.min(Number(r[2]), size - 1) : size - 1; }
    else start = Math.max(0, size - Number(r[2]));
    if (start >= size) {
      res.writeHead(416, { 'Content-Range': `bytes */${size}`, 'Content-Length': 0 });
      return res.end();
    }
    status = 206;
  }
  const headers = { 'Content-Type': 'audio/wav', 'Content-Length': end - start + 1, 'Accept-Ranges': 'bytes' };
  if (status === 206) headers['Content-Range'] = `bytes ${start}-${end}/${size}`;
  res.writeHead(status, headers);
  res.end(req.method === 'HEAD' ? undefined : data.subarray(start, end + 1));
}
/** Base of the URLs this server hands out, taken from the request's Host header. */
const baseUrl = req => `http://${/^[\w.\-:[\]]+$/.test(req.headers.host || '') ? req.headers.host : `127.0.0.1:${server.address().port}`}`;

// ---- routes ----
const routes = [];
const route = (method, pattern, handler) =>
  routes.push({ method, handler, re: new RegExp('^' + pattern.replace(/:(\w+)/g, '(?<$1>\\d+)') + '$') });

route('POST', '/api/auth/register', ({ body }) => {
  const name = str(body, 'name'), email = str(body, 'email').toLowerCase(), password = typeof body.password === 'string' ? body.password : '';
  if (!name || !email || !password) fail(400, 'Informe nome, e-mail e senha');
  if (!/^[^@\s]+@[^@\s]+$/.test(email)) fail(400, 'E-mail inválido');
  if (accounts.has(email)) fail(409, 'Este e-mail já está cadastrado');
  const salt = crypto.randomBytes(16);
  const a = { email, name, username: email.split('@')[0], salt, hash: hashPassword(password, salt), subscription: null,
    readIds: new Set(), progress: new Map(), requests: new Map(), fcmToken: null };
  accounts.set(email, a);
  return openSession(a);
});
route('POST', '/api/auth/login', ({ body }) => {
  const email = str(body, 'email').toLowerCase(), password = typeof body.password === 'string' ? body.password : '';
  if (!email || !password) fail(400, 'Informe e-mail e senha');
  const a = accounts.get(email);
  if (!a || !crypto.timingSafeEqual(a.hash, hashPassword(password, a.salt))) fail(401, 'E-mail ou senha incorretos');
  return openSession(a);
});

route('GET', '/api/home', home);
route('GET', '/api/movies', listing('movie'));
route('GET', '/api/series', listing('serie'));
route('GET', '/api/nationals', ({ q }) =>
  pageOf(sorted(all().filter(m => m.national), 'newest').map(toMedia), intParam(q, 'page', 1, 1)));
route('GET', '/api/search', ({ q }) => {
  const term = norm(q.get('q'));
  const items = term ? sorted(all().filter(m => norm(m.title).includes(term)), 'popular').map(toMedia) : [];
  return { items, page: 1, totalPages: 1 };
});
route('GET', '/api/media/:id', ({ params }) => toMedia(getMedia(params.id)));
route('GET', '/api/media/:id/seasons', ({ params }) =>
  (getMedia(params.id).seasons || []).map(s => ({ id: s.id, title: s.title ?? null })));
route('GET', '/api/seasons/:id/episodes', ({ params }) => {
  const s = seasons.get(Number(params.id)) || fail(404, 'Temporada não encontrada');
  return s.season.episodes.map(ep => toEpisode({ ep, media: s.media }));
});
route('GET', '/api/videos', ({ req, q }) => {
  const m = getMedia(intParam(q, 'post_id') ?? fail(400, 'Informe post_id'));
  const episodeId = intParam(q, 'episode_id');
  let videoId = m.videoId;
  if (episodeId !== undefined) {
    const e = episodes.get(episodeId);
    if (!e || e.media !== m) fail(404, 'Episódio não encontrado');
    videoId = e.ep.videoId;
  } else if (m.type !== 'movie') videoId = null;
  return videoId ? [{ id: videoId, url: `${baseUrl(req)}/files/video-${videoId}.mp4` }] : [];
});

route('GET', '/api/live/channels', ({ req }) => ({
  categories: [...new Set(channels.map(c => c.category))],
  channels: channels.map(c => ({ id: c.id, name: c.name, category: c.category, streamUrl: `${baseUrl(req)}/files/live-${c.id}.mp4`,
    logo: c.logo ?? null, currentProgram: epgOf(c, 1)[0].title }))
}));
route('GET', '/api/live/channels/:id/epg', ({ params }) =>
  epgOf(channels.find(c => c.id === Number(params.id)) || fail(404, 'Canal não encontrado')));

route('GET', '/api/plans', () => plans.map(p => ({ ...p, features: p.features.map(f => ({ label: f.label, disabled: !!f.disabled })) })));
route('GET', '/api/subscription', ({ user }) => subscriptionOf(user()));
route('GET', '/api/profile', ({ user }) => profileOf(user()));
route('POST', '/api/redeem', ({ user, body }) => {
  const a = user(), code = str(body, 'code').toUpperCase();
  if (!code) fail(400, 'Informe o código');
  const c = codes.get(code) || fail(404, 'Código não encontrado');
  if (c.usedBy) fail(410, 'Este código já foi utilizado');
  c.usedBy = a.email;
  const sub = activatePlan(a, c.planSlug, c.days, 0);
  return { planName: sub.planName, expiresAt: sub.expiresAt };
});

route('GET', '/api/tmdb/search', ({ q }) => {
  const term = norm(q.get('q')), type = q.get('type') || '';
  if (type && type !== 'movie' && type !== 'tv') fail(400, 'Parâmetro inválido: type');
  const results = term ? tmdbTitles.filter(t => (!type || t.mediaType === type) && norm(t.name).includes(term)).slice(0, 20) : [];
  return { results };
});
route('POST', '/api/catalog/check', ({ user, body }) => {
  const a = user(), ids = body.tmdb_ids;
  if (!Array.isArray(ids) || !ids.every(Number.isInteger)) fail(400, 'Informe tmdb_ids (lista de números)');
  const out = {};
  for (const id of ids) {
    const inCatalog = all().filter(m => m.tmdbId === id);
    out[String(id)] = {
      upcoming: inCatalog.some(m => m.upcoming), available: inCatalog.some(m => !m.upcoming),
      requested: [...a.requests.values()].some(r => r.tmdbId === id)
    };
  }
  return out;
});
route('POST', '/api/requests', ({ user, body }) => {
  const a = user(), tmdbId = body.tmdb_id, type = body.media_type;
  if (!Number.isInteger(tmdbId) || (type !== 'movie' && type !== 'tv')) fail(400, 'Informe tmdb_id e media_type (movie ou tv)');
  const sub = subscriptionOf(a);
  const allowed = sub.status === 'active' && (type === 'movie' ? ['plus', 'premium'] : ['premium']).includes(sub.planSlug);
  if (!allowed) fail(403, type === 'movie' ? 'Pedidos de filmes exigem o plano Plus ou Premium' : 'Pedidos de séries exigem o plano Premium');
  const key = `${type}:${tmdbId}`;
  if (a.requests.has(key)) fail(409, 'Você já solicitou este título');
  a.requests.set(key, { tmdbId, mediaType: type, name: str(body, 'name'), image: body.image ?? null, created: fmtLocal(Date.now()) });
  return { tmdbId, mediaType: type };
});

route('POST', '/api/progress', ({ user, body }) => {
  const a = user(), { videoId, positionSeconds } = body;
  if (!Number.isInteger(videoId) || !Number.isInteger(positionSeconds) || positionSeconds < 0) fail(400, 'Informe videoId e positionSeconds');
  if (!videos.has(videoId)) fail(404, 'Vídeo não encontrado');
  a.progress.set(videoId, { positionSeconds, at: Date.now() });
  return { videoId, positionSeconds };
});
route('GET', '/api/progress', ({ user, q }) => {
  const a = user(), videoId = intParam(q, 'video_id') ?? fail(400, 'Informe video_id');
  return { videoId, positionSeconds: a.progress.get(videoId)?.positionSeconds ?? 0 };
});
route('GET', '/api/continue-watching', ({ user }) => continueWatching(user()));

route('GET', '/api/sync', ({ q }) => { // the token is optional and not needed: the answer is the same for everyone
  const since = intParam(q, 'since', 0, 0);
  const serverTime = tick();
  const deleted = kind => deletions.filter(d => d.kind === kind && d.at > since).map(d => d.id);
  return {
    updated: all().filter(m => m.modified > since).sort(byId).map(toMedia),
    deletedMovies: deleted('movie'), deletedSeries: deleted('serie'), deletedEpisodes: deleted('episode'),
    episodesUpdated: [...episodes.values()].filter(e => e.ep.modified > since).map(e => e.ep.id).sort((x, y) => x - y),
    serverTime
  };
});

route('GET', '/api/notifications', ({ user, q }) => {
  const a = user(), page = intParam(q, 'page', 1, 1);
  const list = [...notifications].sort((x, y) => y.createdMs - x.createdMs || y.id - x.id).map(n => notificationOf(n, a));
  return pageOf(list, page);
});
route('GET', '/api/notifications/unread-count', ({ user }) => {
  const a = user();
  return { count: notifications.filter(n => !a.readIds.has(n.id)).length };
});
route('POST', '/api/notifications/:id/read', ({ user, params }) => {
  const a = user(), n = notifications.find(x => x.id === Number(params.id)) || fail(404, 'Notificação não encontrada');
  a.readIds.add(n.id);
  return null;
});
route('POST', '/api/notifications/read-all', ({ user }) => {
  const a = user();
  notifications.forEach(n => a.readIds.add(n.id));
  return null;
});
route('POST', '/api/fcm/register', ({ user, q }) => {
  const a = user(), token = (q.get('fcm_token') || '').trim();
  if (!token) fail(400, 'Informe fcm_token');
  a.fcmToken = token;
  return null;
});

// ---- TEST-ONLY routes, served only with --test-control. They are the only way to activate a plan
// ---- (directly, or through a redeem code they create) and to change the catalog or notifications.
if (TEST_CONTROL) {
  const planOrFail = slug => planBySlug(slug) || fail(400, 'Plano desconhecido');
  const days = body => (body.days === undefined ? 30 : Number.isFinite(body.days) ? body.days : fail(400, 'days inválido'));
  // {code, planSlug, days=30}: adds (or replaces, unused) a redeem code.
  route('POST', '/__test/redeem-codes', ({ body }) => {
    const code = str(body, 'code').toUpperCase() || fail(400, 'Informe code');
    planOrFail(body.planSlug);
    codes.set(code, { planSlug: body.planSlug, days: days(body), usedBy: null });
    return { code, planSlug: body.planSlug, days: days(body) };
  });
  // {email, planSlug, days=30, amountPaid=plan price}: activates a plan ("none" clears it; days <= 0 gives an expired one).
  route('POST', '/__test/subscription', ({ body }) => {
    const a = accounts.get(str(body, 'email').toLowerCase()) || fail(404, 'Conta não encontrada');
    if (body.planSlug === 'none') { a.subscription = null; return subscriptionOf(a); }
    const plan = planOrFail(body.planSlug);
    return activatePlan(a, plan.slug, days(body), Number.isFinite(body.amountPaid) ? body.amountPaid : plan.price);
  });
  // {id?, title, type, ...Media fields, genres?, national?, popularity?, tmdbId?, seasons?: [{title?, episodes: [{title, runtime, ...}]}]}
  // Adds a title (new id when absent or unknown) or updates one; it is reported as updated by /api/sync.
  route('POST', '/__test/media', ({ body }) => {
    const old = media.get(body.id);
    const type = body.type ?? old?.type;
    if (type !== 'movie' && type !== 'serie') fail(400, 'type deve ser movie ou serie');
    if (old && old.type !== type) fail(400, 'O tipo de um título não muda');
    const m = old || { id: Number.isInteger(body.id) && body.id > 0 ? body.id : nextId(media.keys()), type };
    for (const k of ['title', 'release_date', 'vote_average', 'image', 'cover', 'overview', 'runtime', 'genres', 'national', 'popularity', 'tmdbId'])
      if (body[k] !== undefined) m[k] = body[k];
    if (body.upcoming !== undefined) m.upcoming = body.upcoming ? 1 : 0;
    if (!m.title) fail(400, 'Informe title');
    const now = tick();
    let nextVideo = nextId(videos.keys());
    if (type === 'movie' && !m.upcoming && !m.videoId) m.videoId = Number.isInteger(body.videoId) ? body.videoId : nextVideo++;
    if (type === 'serie' && Array.isArray(body.seasons)) {
      const before = new Set((m.seasons || []).flatMap(s => s.episodes.map(e => e.id)));
      let nextSeason = nextId(seasons.keys()), nextEp = nextId(episodes.keys());
      m.seasons = body.seasons.filter(s => s && typeof s === 'object').map((s, i) => ({
        id: Number.isInteger(s.id) ? s.id : nextSeason++, title: s.title || `Temporada ${i + 1}`,
        episodes: (Array.isArray(s.episodes) ? s.episodes : []).filter(e => e && typeof e === 'object').map((e, j) => ({
          id: Number.isInteger(e.id) ? e.id : nextEp++, number: e.number || j + 1, title: e.title ?? null, runtime: e.runtime ?? null,
          overview: e.overview ?? null, image: e.image ?? null, videoId: Number.isInteger(e.videoId) ? e.videoId : nextVideo++, modified: now
        }))
      }));
      const after = new Set(m.seasons.flatMap(s => s.episodes.map(e => e.id)));
      before.forEach(id => after.has(id) || deletions.push({ kind: 'episode', id, at: now }));
    }
    m.modified = now;
    media.set(m.id, m);
    reindex();
    // a title or episode that exists again is no longer reported as deleted
    for (let i = deletions.length - 1; i >= 0; i--) {
      const d = deletions[i];
      if ((d.kind === type && d.id === m.id) || (d.kind === 'episode' && episodes.has(d.id))) deletions.splice(i, 1);
    }
    return toMedia(m);
  });
  // Removes a title (and its episodes); it is reported as deleted by /api/sync.
  route('DELETE', '/__test/media/:id', ({ params }) => {
    const m = getMedia(params.id), now = tick();
    media.delete(m.id);
    deletions.push({ kind: m.type, id: m.id, at: now });
    for (const s of m.seasons || []) for (const e of s.episodes) deletions.push({ kind: 'episode', id: e.id, at: now });
    reindex();
    return { id: m.id };
  });
  // {title, message, type="movie", actionId, image?}: a notification every account sees.
  route('POST', '/__test/notifications', ({ body }) => {
    if (!str(body, 'title') && !str(body, 'message')) fail(400, 'Informe title ou message');
    const n = { id: nextId(notifications.map(x => x.id)), title: body.title ?? null, message: body.message || '', image: body.image ?? null,
      type: body.type || 'movie', actionId: Number.isInteger(body.actionId) ? body.actionId : null, createdMs: tick() };
    notifications.push(n);
    return notificationOf(n, { readIds: new Set() });
  });
}

// ---- server ----
const send = (res, status, body) => {
  const json = JSON.stringify(body);
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(json) });
  res.end(json);
};
function readJson(req) {
  return new Promise((resolve, reject) => {
    const chunks = []; let size = 0;
    req.on('data', c => { size += c.length; if (size > 1 << 20) { reject(new HttpError(413, 'Corpo grande demais')); req.destroy(); } else chunks.push(c); });
    req.on('end', () => {
      const text = Buffer.concat(chunks).toString('utf8').trim();
      if (!text) return resolve({});
      try {
        const body = JSON.parse(text);
        if (body && typeof body === 'object' && !Array.isArray(body)) resolve(body); else reject(new HttpError(400, 'O corpo deve ser um objeto JSON'));
      } catch { reject(new HttpError(400, 'JSON inválido')); }
    });
    req.on('error', reject);
  });
}
const server = http.createServer(async (req, res) => {
  try {
    const url = new URL(req.url, 'http://stub');
    if (url.pathname.startsWith('/files/')) return serveFile(req, res, url.pathname.slice('/files/'.length));
    const matching = routes.filter(r => r.re.test(url.pathname));
    if (!matching.length) fail(404, 'Rota não encontrada');
    const r = matching.find(x => x.method === req.method) || fail(405, 'Método não permitido');
    const body = req.method === 'GET' ? {} : await readJson(req);
    const data = r.handler({ req, q: url.searchParams, body, params: url.pathname.match(r.re).groups || {}, user: () => currentUser(req) });
    send(res, 200, { success: true, data: data ?? null });
  } catch (e) {
    if (!(e instanceof HttpError)) console.error(e);
    if (!res.headersSent) send(res, e.status || 500, { success: false, message: e instanceof HttpError ? e.message : 'Erro interno' });
  }
});
server.listen(PORT, '127.0.0.1', () => console.log(`stub listening on http://127.0.0.1:${server.address().port}/api/`));
