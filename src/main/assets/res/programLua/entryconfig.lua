-- 入口脚本：建立首页（MainMenu）与左侧菜单（LeftMenu）两个页面栈，并定义 Java 调用的全局函数。
-- 业务页面由首页图标经 toFunctionPage 打开；各业务在 pages 表中登记自己的建页函数。

-- 首页图标的标签与名称
local titles = {
	btnAccountTransfer = "超级转账", btnCreditCard = "信用卡还款", btnBalanceEnquiry = "余额查询",
	btnGame = "游戏充值", btnQQ = "Q币充值", btnShop = "优选商城", btnFilm = "电影票",
	btnMobile = "手机充值", btnUfee = "便民缴费", btnTurnPenalty = "交罚缴费", btnAir = "机票",
	btnTrainTicket = "火车票", btnTicket = "景点门票", btnHotel = "今夜酒店", btnSetting = "提醒",
	btnBuy = "购买刷卡器",
}

-- 标签 → 建页函数
pages = {}

-- 各业务页面（widgets.lua 往 pages 表里登记）
file.load("res/programLua/widgets.lua")

-- 返回上一页
function goBack()
	ui.goBack("1")
end

-- 刷卡页等返回上一页
function goLastPage()
	ui.goBack("1")
end

-- 图片地址映射为资源路径：原样使用
function toAbsolutePath(url)
	return url
end

-- 打开首页图标对应的业务页面
function toFunctionPage(tag)
	if pages[tag] then
		return pages[tag]()
	end
	local title = titles[tag] or tag
	ui.show{ id = "FunctionPage", title = title, items = {
		{ id = "btnBack", onclick = goBack },
		{ id = "tfMessage", text = title .. "：服务暂未开通" },
	} }
end

-- 帮助页
function showHelp()
	ui.show{ id = "help", title = "帮助", items = { { id = "btnBack", onclick = goBack } } }
end

-- 首页与左侧菜单
function showMainMenu()
	ui.create{ id = "MainMenu", title = "首页" }
	ui.create{ id = "LeftMenu", title = "菜单", items = {
		{ id = "btnHelp", onclick = showHelp }, { id = "tfjb" },
		{ id = "btnBankCard", onclick = function() pages.btnBankCard() end },
	} }
	ui.showIndex(0)
end

-- ===== 刷卡交易页面：付款、余额查询、银行卡、便民缴费 =====
-- 业务页填好后进入刷卡页（SwiperScreen），刷卡器就绪即等待刷卡；刷卡成功进入密码页（PWDScreen），
-- 输入密码后发起交易，结果显示在页面的 tfResult 上。

local merchant = { merchantId = "898310048990001", merchantName = "示例商户", merchantCountry = "156", terminalId = "10000001" }
local orders = 0
local paying = nil -- 本次付款的金额，记入交易记录

local function say(text)
	ui.setProperty("tfResult", "text", text)
end

-- 金额写成 ¥元.分：分由手算补足两位（脚本引擎的 %.2f 不管精度）
local function yuan(amount)
	local cents = math.floor(tonumber(amount) * 100 + 0.5)
	return string.format("¥%d.%02d", (cents - cents % 100) / 100, cents % 100)
end

-- 交易选项：商户信息加本次的订单号、金额与业务信息，再加 fields 的各项（收款账户 account2 等）
local function options(amount, info, fields)
	orders = orders + 1
	local o = { orderId = string.format("%08d", orders), type = "Purchase", transAmount = amount, serviceInfo = info }
	for k, v in pairs(merchant) do o[k] = v end
	for k, v in pairs(fields or {}) do o[k] = v end
	paying = tonumber(amount)
	return o
end

-- 交易回调：成功显示流水号（余额查询显示余额），付款成功记下交易记录（余额页的交易记录单显示它）；
-- 失败显示应答码与说明
local function done(status, serial, code, msg)
	if status == 1 then
		say("交易成功：" .. tostring(serial))
		if code == "00" then
			file.save("tradeRecord", { paying, { { "交易金额", yuan(paying) }, { "交易时间", util.getCurrentTime("yyyy-MM-dd HH:mm") } },
				{ { "参考号", serial }, { "应答码", code } } })
		end
	else
		showOrderConfirm{ 0, { { tostring(code), tostring(msg) } } }
	end
end

-- 刷卡后输入密码，以 pay(密码, 卡号, 回调) 发起交易；回调显示结果，交易成功后这次刷卡不再付款（再付要再刷卡）
local function swipe(title, pay)
	ui.show{ id = "SwiperScreen", title = title, items = { { id = "btnBack", onclick = goBack }, { id = "tfResult", text = "请插入刷卡器" }, { id = "conSwipe" } } }
	-- 刷卡器还在时，刷卡失败（-1）或超时（-2）后再等下一次刷卡
	local connected = 0
	local function wait()
		vpos.waitSwipe(function(status, pan)
			if status ~= 1 then
				say("刷卡失败，请重新刷卡")
				if status < 0 and connected == 1 then wait() end
				return
			end
			local paid = false
			ui.show{ id = "PWDScreen", title = title, items = {
				{ id = "btnBack", onclick = goBack },
				{ id = "tfCard", text = pan },
				{ id = "btnOk", onclick = function()
					if paid then return end
					pay(ui.readProperty("tfPin", "text"), pan, function(status, ...)
						paid = status == 1
						done(status, ...)
					end)
				end },
			} }
		end)
	end
	vpos.isConnect(function(ready)
		connected = ready
		if ready ~= 1 then return end
		say("请刷卡")
		wait()
	end)
end

-- 付款：输入金额，刷卡付款；Q币充值与游戏充值（游戏与充值方式）各有标题，业务信息（标题、游戏账号与数量）交给主机
function pages.btnPay(title, info)
	ui.show{ id = "Pay", title = title or "刷卡付款", items = {
		{ id = "btnBack", onclick = goBack },
		{ id = "btnPurchase", onclick = function() payTo(title or "刷卡付款", ui.readProperty("tfAmount", "text"), info) end },
	} }
end

-- Q币充值也是刷卡付款
pages.btnQQ = function() pages.btnPay("Q币充值") end

-- 商城订单（vpos://mallPayment 链接带来的订单）刷卡付款
function mallPayment(order)
	payTo("商城支付", order.amount, order.orderId)
end

-- 刷卡付款：金额与业务信息交给主机；转账与信用卡还款付给 fields.account2 那张卡
function payTo(title, amount, info, fields)
	swipe(title, function(pin, pan, finish) vpos.purchase(pin, finish, options(amount, info, fields), "1") end)
end

-- 余额查询：刷卡、输密码后查询；查到的卡号与余额由余额页显示
function pages.btnBalanceEnquiry()
	swipe("余额查询", function(pin, pan) vpos.purchase(pin, function(status, serial, code, msg)
		if status == 1 then file.save("balance", { pan, yuan(serial) }) end
		done(status, serial, code, msg)
	end, nil, "8") end)
end

-- 银行卡：列出本刷卡器绑定的银行卡，删除输入的那张；失败时如付款一样显示应答码与说明
local function showCards(status, cards, code, msg)
	if status ~= 1 then return done(status, cards, code, msg) end
	local text = ""
	for i, card in ipairs(cards) do text = text .. card .. "\n" end
	ui.setProperty("tfCards", "text", text)
end

function pages.btnBankCard()
	ui.show{ id = "BankCards", title = "银行卡", items = {
		{ id = "btnBack", onclick = goBack },
		{ id = "btnList", onclick = function() vpos.bankCardList(showCards) end },
		{ id = "btnDelete", onclick = function()
			local card = ui.readProperty("tfCard", "text")
			ui.showDialog{ id = "alert", title = "提示", msg = "确认删除银行卡 " .. tostring(card) .. "？", commands = {
				{ id = "ok", label = "确定", onclick = function() vpos.deleteBankCard(card, showCards) end },
				{ id = "no", label = "取消" },
			} }
		end },
	} }
end

-- 便民缴费：按户号查询账单，刷卡缴第一笔
local bill = nil

function pages.btnUfee()
	ui.show{ id = "Bills", title = "便民缴费", items = {
		{ id = "btnBack", onclick = goBack },
		{ id = "btnQuery", onclick = function()
			vpos.queryBills(ui.readProperty("tfAccount", "text"), function(status, serial, result, code, msg)
				-- 每次应答都替换页面上原有的账单与结果
				bill = nil
				ui.setProperty("tfBills", "text", "")
				if status ~= 1 then return say("查询失败（" .. tostring(code) .. "）" .. tostring(msg)) end
				say("")
				local text = ""
				for i, b in ipairs(result.bills) do text = text .. b.id .. " " .. b.name .. " " .. b.amount .. "元\n" end
				bill = result.bills[1]
				ui.setProperty("tfBills", "text", text)
			end)
		end },
		{ id = "btnPayBill", onclick = function()
			if bill then
				local b = bill
				-- 缴清后清空账单列表（其余账单下次查询再列出）
				swipe("便民缴费", function(pin, pan, finish) vpos.purchase(pin, function(status, ...)
					if status == 1 then
						bill = nil
						ui.setProperty("tfBills", "text", "", "Bills")
					end
					finish(status, ...)
				end, options(b.amount, b.id), "9") end)
			end
		end },
	} }
end

-- 第一次启动先显示引导页，引导页关闭后再建立首页（各业务页面都已定义，推送与提醒打开的页面才找得到）
if file.read("guideShown") then
	showMainMenu()
else
	file.save("guideShown", "1")
	ui.showGuide(showMainMenu)
end
