-- Festival/history data and quotations, shipped as APP_DIR/data/dcdata.db (EventHisDao; QuotationDao reads
-- <working directory>/data/dcdata.db, the same file when the program runs with the working directory = APP_DIR).

-- date is 'd/M' without zero padding; type 1 = solar date, 0 = lunar date; festival 1 = festival (red mark).
-- country is the language code ('vi'); the filter columns (year ... date_of_month) stay NULL = every year.
CREATE TABLE dc_event_his(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  date TEXT,
  event TEXT NOT NULL,
  type INTEGER NOT NULL,
  color TEXT,
  festival INTEGER NOT NULL DEFAULT 0,
  country TEXT NOT NULL,
  day_off INTEGER NOT NULL DEFAULT 0,
  year INTEGER,
  from_observe_date TEXT, to_observe_date TEXT, uuid TEXT,
  day_of_week TEXT, week TEXT, week_of_month TEXT, month TEXT, date_of_month TEXT);

-- content is plain text here; the build (MakeDatabases.java) stores it encrypted with CryptorEngine.encrypt,
-- as AppUtil.getIdiom reads it through CryptorEngine.decrypt. A literal \n in the text becomes a line break.
CREATE TABLE quotations(id INTEGER PRIMARY KEY AUTOINCREMENT, lang TEXT NOT NULL,
  content TEXT NOT NULL, status TEXT NOT NULL DEFAULT '1');

-- Vietnamese public holidays (festival = 1) and memorial days / traditional festivals (festival = 0).
INSERT INTO dc_event_his(date, event, type, festival, country) VALUES
('1/1', 'Tết Dương lịch', 1, 1, 'vi'),
('3/2', 'Ngày thành lập Đảng Cộng sản Việt Nam', 1, 0, 'vi'),
('14/2', 'Lễ Tình nhân', 1, 0, 'vi'),
('27/2', 'Ngày Thầy thuốc Việt Nam', 1, 0, 'vi'),
('8/3', 'Ngày Quốc tế Phụ nữ', 1, 0, 'vi'),
('26/3', 'Ngày thành lập Đoàn TNCS Hồ Chí Minh', 1, 0, 'vi'),
('30/4', 'Ngày Giải phóng miền Nam, thống nhất đất nước', 1, 1, 'vi'),
('1/5', 'Ngày Quốc tế Lao động', 1, 1, 'vi'),
('7/5', 'Ngày Chiến thắng Điện Biên Phủ', 1, 0, 'vi'),
('19/5', 'Ngày sinh Chủ tịch Hồ Chí Minh', 1, 0, 'vi'),
('1/6', 'Ngày Quốc tế Thiếu nhi', 1, 0, 'vi'),
('28/6', 'Ngày Gia đình Việt Nam', 1, 0, 'vi'),
('27/7', 'Ngày Thương binh Liệt sĩ', 1, 0, 'vi'),
('19/8', 'Ngày Cách mạng Tháng Tám', 1, 0, 'vi'),
('2/9', 'Quốc khánh', 1, 1, 'vi'),
('10/10', 'Ngày Giải phóng Thủ đô', 1, 0, 'vi'),
('20/10', 'Ngày Phụ nữ Việt Nam', 1, 0, 'vi'),
('20/11', 'Ngày Nhà giáo Việt Nam', 1, 0, 'vi'),
('22/12', 'Ngày thành lập Quân đội Nhân dân Việt Nam', 1, 0, 'vi'),
('24/12', 'Lễ Giáng sinh', 1, 0, 'vi'),
('1/1', 'Tết Nguyên Đán', 0, 1, 'vi'),
('2/1', 'Mùng 2 Tết Nguyên Đán', 0, 1, 'vi'),
('3/1', 'Mùng 3 Tết Nguyên Đán', 0, 1, 'vi'),
('15/1', 'Tết Nguyên Tiêu (Rằm tháng Giêng)', 0, 0, 'vi'),
('3/3', 'Tết Hàn thực', 0, 0, 'vi'),
('10/3', 'Giỗ Tổ Hùng Vương', 0, 1, 'vi'),
('15/4', 'Lễ Phật Đản', 0, 0, 'vi'),
('5/5', 'Tết Đoan Ngọ', 0, 0, 'vi'),
('15/7', 'Lễ Vu Lan', 0, 0, 'vi'),
('15/8', 'Tết Trung Thu', 0, 0, 'vi'),
('9/9', 'Tết Trùng Cửu', 0, 0, 'vi'),
('23/12', 'Ông Công, ông Táo về trời', 0, 0, 'vi');

-- Vietnamese proverbs. getIdiom needs more than 10 active rows of the language.
INSERT INTO quotations(lang, content) VALUES
('vi', 'Có công mài sắt, có ngày nên kim.'),
('vi', 'Uống nước nhớ nguồn.'),
('vi', 'Ăn quả nhớ kẻ trồng cây.'),
('vi', 'Một cây làm chẳng nên non,\nBa cây chụm lại nên hòn núi cao.'),
('vi', 'Gần mực thì đen, gần đèn thì sáng.'),
('vi', 'Tốt gỗ hơn tốt nước sơn.'),
('vi', 'Đi một ngày đàng, học một sàng khôn.'),
('vi', 'Lời nói chẳng mất tiền mua,\nLựa lời mà nói cho vừa lòng nhau.'),
('vi', 'Thương người như thể thương thân.'),
('vi', 'Không thầy đố mày làm nên.'),
('vi', 'Học ăn, học nói, học gói, học mở.'),
('vi', 'Nước chảy đá mòn.'),
('vi', 'Công cha như núi Thái Sơn,\nNghĩa mẹ như nước trong nguồn chảy ra.'),
('vi', 'Chớ thấy sóng cả mà ngã tay chèo.'),
('vi', 'Ăn vóc, học hay.');
