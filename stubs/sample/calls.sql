-- Stand-in sample data for local runs: call records of the four campaigns in the excalibur
-- database, replacing whatever rows were there. Every third attempt ends a few minutes before
-- now (and never before the start of today), so the reports that read today's third attempts
-- find them. Return ids match stubs/sample/returns.json.
--   context 5 (RMT_REACHOUT, R1005 "requested", no callback/expiry disposition) is auto-closed;
--   context 8 has a third attempt with no disposition yet (read by the Renmelix report).
DELETE FROM call_schedule;
DELETE FROM call_context;

INSERT INTO call_context (id, campaign, phone_number, order_id, return_id) VALUES
  (1, 'RMT_CALLBACK',        '9000000001', 'OD1001', 'R1001'),
  (2, 'RMT_CALLBACK',        '9000000002', 'OD1002', 'R1002'),
  (3, 'SMARTCHECK_CALLBACK', '9000000003', 'OD1003', 'R1003'),
  (4, 'SMARTCHECK_CALLBACK', '9000000004', 'OD1004', 'R1004'),
  (5, 'RMT_REACHOUT',        '9000000005', 'OD1005', 'R1005'),
  (6, 'RMT_REACHOUT',        '9000000006', 'OD1006', 'R1006'),
  (7, 'SMARTCHECK_REACHOUT', '9000000007', 'OD1007', 'R1007'),
  (8, 'SMARTCHECK_REACHOUT', '9000000008', 'OD1008', 'R1008');

INSERT INTO call_schedule (context_id, attempt_number, disposition, supposed_end) VALUES
  (1, 1, 'NO_ANSWER',                   GREATEST(NOW() - INTERVAL 50 MINUTE, CURDATE())),
  (1, 2, 'CUSTOMER_BUSY',               GREATEST(NOW() - INTERVAL 30 MINUTE, CURDATE())),
  (1, 3, 'CUSTOMER_REQUESTED_CALLBACK', GREATEST(NOW() - INTERVAL 10 MINUTE, CURDATE())),
  (2, 1, 'CALL_EXPIRED',                GREATEST(NOW() - INTERVAL 48 MINUTE, CURDATE())),
  (2, 2, 'NO_ANSWER',                   GREATEST(NOW() - INTERVAL 28 MINUTE, CURDATE())),
  (2, 3, 'NO_ANSWER',                   GREATEST(NOW() - INTERVAL 8 MINUTE, CURDATE())),
  (3, 1, 'CUSTOMER_BUSY',               GREATEST(NOW() - INTERVAL 46 MINUTE, CURDATE())),
  (3, 2, 'NO_ANSWER',                   GREATEST(NOW() - INTERVAL 26 MINUTE, CURDATE())),
  (3, 3, 'CALL_EXPIRED',                GREATEST(NOW() - INTERVAL 6 MINUTE, CURDATE())),
  (4, 1, 'NO_ANSWER',                   GREATEST(NOW() - INTERVAL 44 MINUTE, CURDATE())),
  (4, 2, 'NO_ANSWER',                   GREATEST(NOW() - INTERVAL 24 MINUTE, CURDATE())),
  (4, 3, 'CUSTOMER_BUSY',               GREATEST(NOW() - INTERVAL 4 MINUTE, CURDATE())),
  (5, 1, 'NO_ANSWER',                   GREATEST(NOW() - INTERVAL 50 MINUTE, CURDATE())),
  (5, 2, 'CUSTOMER_BUSY',               GREATEST(NOW() - INTERVAL 30 MINUTE, CURDATE())),
  (5, 3, 'NO_ANSWER',                   GREATEST(NOW() - INTERVAL 10 MINUTE, CURDATE())),
  (6, 1, 'CUSTOMER_BUSY',               GREATEST(NOW() - INTERVAL 48 MINUTE, CURDATE())),
  (6, 2, 'NO_ANSWER',                   GREATEST(NOW() - INTERVAL 28 MINUTE, CURDATE())),
  (6, 3, 'CUSTOMER_REQUESTED_CALLBACK', GREATEST(NOW() - INTERVAL 8 MINUTE, CURDATE())),
  (7, 1, 'NO_ANSWER',                   GREATEST(NOW() - INTERVAL 46 MINUTE, CURDATE())),
  (7, 2, 'CALL_EXPIRED',                GREATEST(NOW() - INTERVAL 26 MINUTE, CURDATE())),
  (7, 3, 'CUSTOMER_BUSY',               GREATEST(NOW() - INTERVAL 6 MINUTE, CURDATE())),
  (8, 1, 'NO_ANSWER',                   GREATEST(NOW() - INTERVAL 44 MINUTE, CURDATE())),
  (8, 2, 'CUSTOMER_BUSY',               GREATEST(NOW() - INTERVAL 24 MINUTE, CURDATE())),
  (8, 3, NULL,                          GREATEST(NOW() - INTERVAL 4 MINUTE, CURDATE()));
